package presenters

import de.psdev.licensesdialog.model.Notice

/**
 * The presenters the app shows issues with.
 */
class PresenterManager(private val presenters: List<Presenter>) {

    fun presenters(): List<Presenter> = presenters
}

/**
 * A presenter: its name and version, shown on the about screen, and the licence notices of what
 * it bundles.
 */
interface Presenter {
    val name: String

    val versionInfo: String

    fun notices(): List<Notice>
}
