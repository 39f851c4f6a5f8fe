package startup

/**
 * One step of the app start, run once and in order by AppInitializationManager. A task fails by
 * throwing.
 */
abstract class StartupTask(val name: String) {

    abstract suspend fun performInitialization()

    override fun toString(): String = name
}
