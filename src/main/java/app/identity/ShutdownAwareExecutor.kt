/*
 * Wraps an executor so that, after shutdown(), queued commands still reach the delegate but do not
 * run.
 */
package app.identity

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class ShutdownAwareExecutor(private val delegate: Executor) : Executor {

    private val shutdownFlag = AtomicBoolean()

    /**
     * Skips commands that have not started running yet.
     */
    fun shutdown() {
        shutdownFlag.set(true)
    }

    override fun execute(command: Runnable) {
        delegate.execute { runIfNotShutdown(command) }
    }

    private fun runIfNotShutdown(command: Runnable) {
        // The flag is read as each command starts, so a command already running is not stopped.
        if (!shutdownFlag.get()) command.run()
    }
}
