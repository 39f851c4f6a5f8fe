/*
 * Prints an existing PDF file by copying its bytes unchanged into the print framework's
 * destination. onLayout reports the document with an unknown page count. onWrite streams the file
 * in 8192-byte chunks and stops once the job is cancelled. Requested page ranges are not used; a
 * finished write reports all pages.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Hands the PDF [file] to the print framework as the document [name], all its pages at once.
 */
class PdfPrintDocumentAdapter(
    private val name: String,
    private val file: File
) : PrintDocumentAdapter() {

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }
        // The page count stays unknown because the file is copied as a whole, not laid out here.
        val info = PrintDocumentInfo.Builder(name)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
            .build()
        // Reports the layout as changed only when the attributes differ, so an unchanged layout
        // lets the framework reuse the earlier write.
        callback.onLayoutFinished(info, oldAttributes != newAttributes)
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback
    ) {
        try {
            FileInputStream(file).use { input ->
                FileOutputStream(destination.fileDescriptor).use { output ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var read = input.read(buffer)
                    // Cancellation is checked before each chunk, so a cancelled job stops before
                    // its next write.
                    while (read >= 0 && cancellationSignal?.isCanceled != true) {
                        output.write(buffer, 0, read)
                        read = input.read(buffer)
                    }
                }
            }
            // Checked after both streams are closed, so a copy cut short by cancellation is
            // reported as cancelled rather than finished.
            if (cancellationSignal?.isCanceled == true) {
                callback.onWriteCancelled()
            } else {
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            }
        } catch (e: IOException) {
            // A missing file or a failed read or write ends here; the exception's message may be
            // null.
            callback.onWriteFailed(e.message)
        }
    }

    private companion object {
        const val BUFFER_SIZE = 8192
    }
}
