/*
 * Hosts one storytelling engine page. ConfigArguments carries the page's Content, display flags,
 * background colour and extra metadata through a Bundle. createStorytellingConfig layers these
 * onto the subclass's base config, including a metadata JavaScript interface for each web view.
 * onCreateView adds an optional preview overlay and keeps a background view, which onEngineReady
 * may recolour from the loaded document. Engine events are forwarded to the parent fragment only
 * when the parent implements StorytellingListener. Several methods assert that Content is present,
 * so the arguments must carry it.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import color.ColorUtils
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundleUtils
import com.raltalor.purple.android.lifecycle.launchInLifecycle
import com.raltalor.purple.android.ui.web.metadata.MetadataJavascriptInterface
import com.raltalor.purple.storytellingengine.android.StorytellingConfig
import com.raltalor.purple.storytellingengine.android.StorytellingEngine
import com.raltalor.purple.storytellingengine.android.StorytellingEngineFragment
import com.raltalor.purple.storytellingengine.android.StorytellingLog
import com.raltalor.purple.storytellingengine.android.widget.action.STAction
import dispatchers.DefaultDispatcherProvider
import com.raltalor.purple.storytellingengine.android.document.DocumentModel
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import metadata.MetadataManager
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import presenter.StorytellingListener
import com.raltalor.purple.android.R.id as ViewIds
import com.raltalor.purple.android.R.bool as BoolIds
import com.raltalor.purple.android.R.layout as LayoutIds
import com.raltalor.purple.android.R.raw as RawIds
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.R.style as ThemeIds
import url.UrlUtils
import util.BundleUtils
import util.ContentsFitStrategyParser
import views.TagUtils

/**
 * Engine fragment that shows one content page configured from ConfigArguments. It passes engine
 * events on to the parent fragment when that parent implements StorytellingListener.
 */
abstract class StorytellingFragment : StorytellingEngineFragment<StorytellingFragment.ConfigArguments>() {
    /**
     * Preview overlay added in onCreateView. It stays null when no overlay was added, so onResume
     * and onViewsReady use safe calls on it.
     */
    private var previewView: View? = null
    /**
     * Set in onCreateView and cleared in onViewsDestroyed. onEngineReady dereferences it with !!,
     * so the engine is expected to become ready while the views still exist.
     */
    private var backgroundView: View? = null

    /**
     * Flipped once by onStart, so the delayed log-alert check is scheduled at most once per
     * fragment instance, even if onStart runs again.
     */
    private val started = AtomicBoolean()

    val content: Content?
        get() = configArguments.getContent()

    protected abstract val storytellingConfig: StorytellingConfig

    protected abstract val metadataManager: MetadataManager

    /**
     * When true, onSaveInstanceState skips the superclass call, so nothing is written to outState.
     */
    private var stateSavingDisabled = false

    /**
     * Reads every page argument from the Bundle through the ConfigArguments Bundle constructor.
     */
    override fun createConfigArguments(arguments: Bundle) = ConfigArguments(arguments)

    /**
     * Empty body, so no engine state is added to the saved bundle.
     */
    override fun saveEngineState(outState: Bundle) {
    }

    /**
     * Starts from the subclass's storytellingConfig and adds page-specific settings on top. Content
     * must already be set in the arguments, or requireNotNull throws.
     */
    protected override fun createStorytellingConfig(): StorytellingConfig {
        // toBuilder keeps every setting of the subclass config unless it is overridden below.
        val builder = storytellingConfig.toBuilder()
        val args = configArguments
        val content = requireNotNull(args.getContent())
        // A null or blank strategy keeps whatever fit strategy the base config already had.
        if (!content.contentsFitStrategy.isNullOrBlank()) {
            builder.contentsFitStrategy(ContentsFitStrategyParser.parse(content.contentsFitStrategy))
        }

        builder.addProperties(RawIds.storytelling)
        // The lambda runs once for each target web view, so every WebView gets its own interface
        // built from the content and args captured here.
        builder.addJavascriptInterface("_metadata") { targetWebView ->
            createMetadataInterface(
                content,
                args,
                targetWebView
            )
        }
        builder.rootViewId(ViewIds.storytelling_root)

        return builder.build()
    }

    /**
     * Builds the _metadata bridge. It puts the fixed page keys first and then copies every entry
     * of the argument metadata after them.
     */
    private fun createMetadataInterface(content: Content, args: ConfigArguments, targetWebView: WebView): MetadataJavascriptInterface {
        val metadataJavascriptInterface = MetadataJavascriptInterface(
            targetWebView,
            DefaultDispatcherProvider(),
            metadataManager
        )
        metadataJavascriptInterface.putMetadata("page_id", content.id)
        metadataJavascriptInterface.putMetadata("page_alias", content.alias)
        metadataJavascriptInterface.putMetadata("page_title", ContentBundleUtils.getLocalizedText(content.titles))
        metadataJavascriptInterface.putMetadata(
            "page_index",
            content.pageIndex.toString()
        )
        // Only the last path segment of targetUrl is sent. For example, a URL ending in
        // /pages/intro.html gives intro.html.
        metadataJavascriptInterface.putMetadata(
            "page_filename",
            Uri.parse(content.targetUrl).lastPathSegment
        )
        val contentMetadata = args.contentMetadata
        // Each value is read with getString, so an entry that is not a String is passed as null.
        for (contentKey in contentMetadata.keySet()) {
            metadataJavascriptInterface.putMetadata(
                contentKey!!,
                contentMetadata.getString(contentKey)
            )
        }
        return metadataJavascriptInterface
    }

    /**
     * The engine's first file is the content's targetUrl converted to a file path. Throws if no
     * content was set.
     */
    protected override fun startFilename(): String {
        val content = configArguments.getContent()!!
        return UrlUtils.toFilePath(content.targetUrl)
    }

    protected override fun showLoadingIndicator(): Boolean {
        return configArguments.loadingIndicator
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass builds the hierarchy. The cast requires its root to be a ViewGroup so the
        // overlay can be added to it.
        val rootView = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        val args = configArguments
        val content = args.getContent()
        // The overlay needs both a preview content item and the previewContent argument. Content
        // is asserted non-null here.
        if (content!!.isPreviewContent && args.previewContent) {
            addPreviewOverlay(inflater, rootView)
        }
        val backgroundView = rootView.findViewById<View>(ViewIds.storytelling_background)!!
        // The argument colour applies until onEngineReady can replace it with the document's own
        // background.
        backgroundView.setBackgroundColor(args.backgroundColor)
        this.backgroundView = backgroundView
        return rootView
    }

    /**
     * Button and title texts switch between purchased and not-purchased variants. Dismiss only
     * hides the overlay, while the purchase button reports to the parent.
     */
    private fun addPreviewOverlay(inflater: LayoutInflater, rootView: ViewGroup) {
        val purchased = configArguments.purchasedContent
        // Inflated with attachToRoot false, so it is attached explicitly by addView below.
        val view = inflater.inflate(LayoutIds.preview_overlay, rootView, false)
        val previewTitleView = view.findViewById<TextView>(ViewIds.preview_title)!!
        previewTitleView.setText(if (purchased) StringIds.preview_title_purchased else StringIds.preview_title)
        val previewButton = view.findViewById<Button>(ViewIds.preview_dismiss_button)!!
        previewButton.setOnClickListener(View.OnClickListener { v: View? ->
            view.setVisibility(
                View.GONE
            )
        })
        previewButton.setText(if (purchased) StringIds.preview_dismiss_purchased else StringIds.preview_dismiss)
        val purchaseButton = view.findViewById<Button>(ViewIds.preview_purchase_button)!!
        purchaseButton.setText(if (purchased) StringIds.preview_purchase_purchased else StringIds.preview_purchase)
        purchaseButton.setOnClickListener(View.OnClickListener { purchaseView: View? ->
            onPreviewButtonClick(
                this,
                purchased,
                purchaseView
            )
        })
        rootView.addView(view)
        this.previewView = view
    }

    /**
     * Shows a dismissed overlay again on every resume of preview content. If no overlay was added,
     * previewView is null and nothing happens.
     */
    override fun onResume() {
        super.onResume()
        val args = configArguments
        val content = args.getContent()
        if (content!!.isPreviewContent) {
            previewView?.visibility = View.VISIBLE
        }
    }

    override fun onViewsReady() {
        super.onViewsReady()
        // Raised so the overlay stays above views the engine has added.
        previewView?.bringToFront()
        val parent = getParentFragment()
        if (parent is StorytellingListener) {
            parent.onStorytellingFragmentReady(this)
        }
    }

    protected override fun onViewsDestroyed() {
        super.onViewsDestroyed()
        backgroundView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TagUtils.applyTag(storytellingView, ViewIds.storytelling_fragment)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (!stateSavingDisabled) {
            super.onSaveInstanceState(outState)
        }
    }

    fun setStateSavingDisabled(stateSavingDisabled: Boolean) {
        this.stateSavingDisabled = stateSavingDisabled
    }

    /**
     * Besides logging and the superclass start, it may schedule a one-time alert with the engine's
     * log messages.
     */
    override fun onStart(storytellingEngine: StorytellingEngine) {
        LOGGER.info("onStart[storytellingEngine={}]", storytellingEngine)
        super.onStart(storytellingEngine)
        // Alerts need the environment string to equal "test", ignoring case, and the disable flag
        // resource to be false.
        val disableLogAlerts = resources.getBoolean(BoolIds.disable_storytelling_log_alerts)
        val enableLogAlerts =
            "test".equals(resources.getString(StringIds.environment), ignoreCase = true)
        // In test environments, show the engine's log messages once after a short delay
        if (started.compareAndSet(false, true) && enableLogAlerts && !disableLogAlerts) {
            val log = storytellingEngine.log()
            // After waiting 2000 ms, it reads the collected messages and shows a dialog only when
            // the list is not empty.
            launchInLifecycle {
                delay(2000L)
                val logMessages = log.messages()!!
                if (logMessages.isNotEmpty()) {
                    showLogMessages(logMessages)
                }
            }
        }
    }

    /**
     * Tells a StorytellingListener parent that a file has loaded, after the superclass has handled
     * it.
     */
    override fun onFileLoaded(filename: String, storytellingEngine: StorytellingEngine) {
        super.onFileLoaded(filename, storytellingEngine)
        val parent = getParentFragment()
        if (parent is StorytellingListener) {
            parent.onStorytellingFileLoaded(this)
        }
    }

    /**
     * Tells a StorytellingListener parent about the failure. The filename and exception are not
     * passed on.
     */
    override fun onFileLoadFailed(filename: String, e: Throwable) {
        super.onFileLoadFailed(filename, e)
        val parent = getParentFragment()
        if (parent is StorytellingListener) {
            parent.onStorytellingFileLoadFailed(this)
        }
    }

    /**
     * Only global actions reach the parent, and they reach it before the superclass handles the
     * action.
     */
    override fun onAction(action: STAction) {
        if (action.isGlobal()) {
            val parent = getParentFragment()
            if (parent is StorytellingListener) {
                parent.onStorytellingAction(action)
            }
        }
        super.onAction(action)
    }

    /**
     * The root controller's model is cast to DocumentModel. A parsed colour of 0 leaves the
     * argument colour in place.
     */
    override fun onEngineReady(storytellingEngine: StorytellingEngine) {
        super.onEngineReady(storytellingEngine)
        val backgroundInfo =
            (storytellingEngine.rootController()!!.model() as DocumentModel).background()
        if (backgroundInfo != null) {
            val color = ColorUtils.parseColor(backgroundInfo.color())
            if (color != 0) {
                backgroundView!!.setBackgroundColor(color)
            }
        }
        // The loading indicator is hidden before the parent is notified.
        hideLoadingIndicator()

        val parent = getParentFragment()
        if (parent is StorytellingListener) {
            parent.onStorytellingEngineReady(this)
        }
    }

    /**
     * Drops null messages and messages without text, then joins the rest with a newline followed
     * by "- ". For example, texts a and b give "a", newline, "- b". The joined text is inserted
     * into the storytelling_log_messages string.
     */
    private fun showLogMessages(logMessages: List<StorytellingLog.LogMessage?>) {
        val infoStrings = ArrayList<String>()
        for (message in logMessages) {
            val infoString = message?.text()
            if (infoString != null) {
                infoStrings.add(infoString)
            }
        }
        val content = infoStrings.joinToString("\n- ")
        AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
            .setMessage(getString(StringIds.storytelling_log_messages, content)).setPositiveButton(
                android.R.string.ok,
                null
            ).show()
    }

    /**
     * Page arguments that round-trip through a Bundle. The Bundle constructor reads each key that
     * toBundle writes, and equals and hashCode cover the same fields.
     */
    class ConfigArguments : StorytellingEngineFragment.Arguments {
        /**
         * Defaults to true only in the no-argument constructor. When the key is absent, the Bundle
         * constructor reads false.
         */
        var loadingIndicator: Boolean = true
            private set

        /**
         * The argument Bundle constructor and setContentMetadata copy entries into this Bundle
         * rather than keeping the caller's Bundle.
         */
        val contentMetadata: Bundle

        private var pageContent: Content? = null

        /**
         * A missing key reads as 0, which is also the default here.
         */
        var backgroundColor: Int = 0

        var previewContent: Boolean = false

        var purchasedContent: Boolean = false

        constructor() : super() {
            this.contentMetadata = Bundle()
        }

        constructor(arguments: Bundle) : super(arguments) {
            this.contentMetadata = Bundle()

            this.pageContent = arguments.getParcelable<Content?>(ARGUMENT_CONTENT)
            this.loadingIndicator = arguments.getBoolean(ARGUMENT_LOADING_INDICATOR)
            backgroundColor = arguments.getInt(ARGUMENT_BACKGROUND_COLOR)
            // Absent preview or purchased keys read as false.
            previewContent = arguments.getBoolean(ARGUMENT_PREVIEW_CONTENT, false)
            contentMetadata.clear()
            contentMetadata.putAll(arguments.getBundle(ARGUMENT_CONTENT_METADATA))
            purchasedContent = arguments.getBoolean(ARGUMENT_PURCHASED_CONTENT, false)
        }

        override fun toBundle() = super.toBundle().apply {
            putParcelable(ARGUMENT_CONTENT, pageContent)
            putBoolean(ARGUMENT_LOADING_INDICATOR, loadingIndicator)
            putInt(ARGUMENT_BACKGROUND_COLOR, backgroundColor)
            putBoolean(ARGUMENT_PREVIEW_CONTENT, previewContent)
            putBundle(ARGUMENT_CONTENT_METADATA, contentMetadata)
            putBoolean(ARGUMENT_PURCHASED_CONTENT, purchasedContent)
        }

        fun getContent(): Content? {
            return pageContent
        }

        /**
         * Returns this so calls can be chained.
         */
        fun setContent(content: Content?): ConfigArguments {
            this.pageContent = content
            return this
        }

        /**
         * Replaces all existing entries with the given ones.
         */
        fun setContentMetadata(contentMetadata: Bundle) {
            this.contentMetadata.clear()
            this.contentMetadata.putAll(contentMetadata)
        }

        /**
         * Compares exact classes rather than using an is-check, so a subclass instance never
         * equals a plain ConfigArguments. Metadata is compared with BundleUtils.bundlesEqual.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || this::class.java != other::class.java) return false

            val that = other as ConfigArguments

            if (loadingIndicator != that.loadingIndicator) return false
            if (previewContent != that.previewContent) return false
            if (purchasedContent != that.purchasedContent) return false
            if (backgroundColor != that.backgroundColor) return false
            if (this.pageContent != that.pageContent) return false
            return BundleUtils.bundlesEqual(this.contentMetadata, that.contentMetadata)
        }

        /**
         * Hashes only the metadata keys, never their values, alongside the other fields in the
         * usual 31-multiplier chain.
         */
        override fun hashCode(): Int {
            var result = pageContent?.hashCode() ?: 0
            result = 31 * result + (if (loadingIndicator) 1 else 0)
            result = 31 * result + (if (previewContent) 1 else 0)
            result = 31 * result + this.contentMetadata.keySet().hashCode()
            result = 31 * result + (if (purchasedContent) 1 else 0)
            result = 31 * result + backgroundColor
            return result
        }

        companion object {
            /**
             * Keys shared by toBundle and the Bundle constructor. Changing a key breaks reading
             * arguments that were stored earlier.
             */
            private const val ARGUMENT_CONTENT = "ARGUMENT_CONTENT"
            private const val ARGUMENT_LOADING_INDICATOR = "ARGUMENT_LOADING_INDICATOR"
            private const val ARGUMENT_BACKGROUND_COLOR = "ARGUMENT_BACKGROUND_COLOR"
            private const val ARGUMENT_PREVIEW_CONTENT = "ARGUMENT_PREVIEW_CONTENT"
            private const val ARGUMENT_CONTENT_METADATA = "ARGUMENT_CONTENT_METADATA"
            private const val ARGUMENT_PURCHASED_CONTENT = "ARGUMENT_PURCHASED_CONTENT"
        }
    }

    companion object {
        private val LOGGER: Logger =
            LoggerFactory.getLogger(StorytellingFragment::class.java)

        /**
         * Passes the purchased flag to a StorytellingListener parent. Other parents get nothing,
         * and the clicked view is not used.
         */
        private fun onPreviewButtonClick(
            storytellingFragment: StorytellingFragment,
            hasPurchasedContent: Boolean,
            view: View?
        ) {
            val parent = storytellingFragment.getParentFragment()
            if (parent is StorytellingListener) {
                (parent as StorytellingListener).onStorytellingPurchaseRequested(hasPurchasedContent)
            }
        }
    }
}
