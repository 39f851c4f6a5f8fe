package logging

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging

/**
 * Base of the companion objects that give a class its logger, named after the class.
 */
open class Logging {
    val logger: KLogger = KotlinLogging.logger(javaClass.name.removeSuffix("\$Companion").removeSuffix("\$Factory"))
}
