package com.raltalor.purple.android.ui.about

import com.raltalor.purple.android.R
import com.raltalor.purple.android.R.string as StringIds
import com.raltalor.purple.android.R.raw as RawIds
import com.raltalor.purple.android.R.style as ThemeIds
import com.raltalor.purple.android.AppComponent
import com.raltalor.purple.android.kiosk.KioskContext
import com.raltalor.purple.android.lifecycle.launchOnViewLifecycle
import com.raltalor.purple.android.menu.AppMenuManager
import com.raltalor.purple.android.ui.ActionBarConfig
import com.raltalor.purple.android.ui.TrackedFragment
import presenters.PresenterManager
import de.psdev.licensesdialog.NoticesXmlParser
import databinding.AppInfoBinding
import versioninfo.VersionInfoHelper
import textutils.LinkUtils
import spans.SpanUtils
import logging.Logging
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import de.psdev.licensesdialog.model.Notice
import java.util.Calendar
import java.util.GregorianCalendar
import javax.inject.Inject

/**
 * A [androidx.fragment.app.Fragment] showing the informations about this app.
 */
class AppInfoFragment : TrackedFragment(R.layout.fragment_app_info) {

    /**
     * Set in setupView and reset to null in clearViews, so the fragment keeps no view references
     * while it has no view.
     */
    private var _binding: AppInfoBinding? = null

    /**
     * Being lateinit, any access before onCreate throws.
     */
    private lateinit var noticesAdapter: NoticesAdapter

    /** The orientation this screen was created in. */
    private var orientation = Configuration.ORIENTATION_UNDEFINED

    /**
     * Only valid between setupView and clearViews. Outside that window
     * `_binding` is null and this throws.
     */
    private val binding get() = _binding!!

    /**
     * This field and the two below are filled by injectComponent through component.inject(this)
     * and are read in setupView, collectNotices and onResume.
     */
    @Inject
    lateinit var kioskContext: KioskContext

    @Inject
    lateinit var presenterManager: PresenterManager

    @Inject
    lateinit var appMenuManager: AppMenuManager

    override fun getActionBarConfig(): ActionBarConfig {
        return ActionBarConfig(
            showActionBar = true,
            actionBarTitle = getString(StringIds.appInfoTitle)
        )
    }

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        super.setupView(view, savedInstanceState)
        // Must come first, because every binding access in the block below throws while _binding
        // is null.
        _binding = AppInfoBinding.bind(view)
        binding.apply {
            versionInfo.text = VersionInfoHelper.getVersionInformation(
                requireContext(),
                kioskContext,
                presenterManager.presenters(),
                emptyList()
            )
            copyright.text = SpannableString(
                getString(
                    StringIds.copyrightNotice,
                    GregorianCalendar().get(Calendar.YEAR)
                )
            ).also { copyrightText ->
                SpanUtils.addLinks(copyrightText, 1)
                // Links are added to the same SpannableString before it is styled, so the styling
                // can reach the new spans.
                LinkUtils.applyLinkStyle(requireActivity(), copyrightText)
            }
            // Without a movement method, the link spans in the TextView would not react to taps.
            copyright.movementMethod = LinkMovementMethod()

            notices.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(requireContext())
                isScrollbarFadingEnabled = true
                adapter = noticesAdapter
            }
            // The full license text is read on each click, and the dialog's close button only
            // dismisses it.
            noticesAdapter.setOnNoticeClickListener { notice ->
                val text = notice.license.getFullText(requireContext())
                AlertDialog.Builder(requireActivity(), ThemeIds.alertDialog)
                    .setTitle(notice.name)
                    .setMessage(text)
                    .setPositiveButton(StringIds.close) { dialog, _ ->
                        dialog.dismiss()
                    }.show()
            }
        }

        // Runs after all views are set up; submitList lets the ListAdapter diff the new list
        // against the one already shown.
        launchOnViewLifecycle {
            val notices = collectNotices(resources)
            noticesAdapter.submitList(notices)
        }
    }

    private fun collectNotices(resources: Resources): List<Notice> {
        // Keyed by notice name, so a later source overwrites an earlier notice with the same name.
        // For example, when a presenter and the kiosk context both give a notice with one name,
        // the kiosk context's entry is the one kept.
        val notices = HashMap<String, Notice>()
        loadNoticesFromRawResource(resources, RawIds.notices)
            .forEach {
                notices[it.name] = it
            }
        loadNoticesFromRawResource(resources, RawIds.notices)
            .forEach {
                notices[it.name] = it
            }
        loadNoticesFromRawResource(resources, RawIds.notices)
            .forEach {
                notices[it.name] = it
            }
        loadNoticesFromRawResource(resources, RawIds.notices)
            .forEach {
                notices[it.name] = it
            }
        presenterManager.presenters()
            .flatMap { it.notices() }
            .forEach {
                notices[it.name] = it
            }
        trackingManager.plugins()
            .flatMap { it.openSourceNotices }
            .forEach {
                notices[it.name] = it
            }
        kioskContext.notices()
            .forEach {
                notices[it.name] = it
            }
        // HashMap order is unspecified, so sorting by name gives a stable display order.
        return notices.values.sortedWith(NoticeComparator())
    }

    private fun loadNoticesFromRawResource(
        resources: Resources,
        rawResource: Int
    ): List<Notice> {
        return try {
            // use closes the stream both after a successful parse and when parsing throws.
            resources.openRawResource(rawResource).use { inputStream ->
                val notices = NoticesXmlParser.parse(inputStream)
                notices.notices
            }
        } catch (e: Exception) {
            // Any failure is logged and turned into an empty list, so a resource that cannot be
            // read adds no notices instead of ending the loading.
            logger.error(e) { "Error loading notices: ${e.message}" }
            emptyList()
        }
    }

    override fun clearViews() {
        super.clearViews()
        // Cleared after super so that the superclass teardown still runs while the binding exists.
        _binding = null
    }

    override fun injectComponent(component: AppComponent) {
        component.inject(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The resources already hold the new configuration here, so the comparison uses the
        // orientation kept from onCreate.
        super.onConfigurationChanged(newConfig)
        // Other configuration changes leave the screen as is. The recreated activity builds the
        // fragment again, and its onCreate reads the orientation anew.
        if (orientation != newConfig.orientation) {
            requireActivity().recreate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is created here rather than with the view, so it exists before
        // setupView attaches it and survives view recreation.
        noticesAdapter = NoticesAdapter(requireContext())
        orientation = resources.configuration.orientation
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first time the screen is shown.
        appMenuManager.navigate("purple://app/info/open")
    }

    companion object : Logging()

    /**
     * A simple comparator to sort notices by their name.
     */
    class NoticeComparator : Comparator<Notice> {
        override fun compare(o1: Notice, o2: Notice): Int {
            // compareValues also accepts null names and orders them before all others.
            return compareValues(o1.name, o2.name)
        }
    }
}
