package startup

/**
 * One step of the app start, run once and in order by AppInitializationManager.
 *
 * A task that checks the app status sets [checksAppStatus]; the manager then reports Checking while
 * it runs. A task fails by throwing.
 */
abstract class StartupTask(val name: String) {

    open val checksAppStatus: Boolean = false

    abstract suspend fun performInitialization()

    override fun toString(): String = name
}
