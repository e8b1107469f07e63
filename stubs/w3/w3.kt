// Stand-ins for the outside executor service types that toSchedulingExecutor hands back.
package w3

import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService

interface z_2 : ExecutorService

/** Runs all its work on the executor that it wraps. */
class B_2(executor: ExecutorService) : z_2, ExecutorService by executor

/** Schedules on the scheduled executor that it wraps. */
class E(executor: ScheduledExecutorService) : z_2, ScheduledExecutorService by executor
