/* Stand-in for the app's native option library (libet_option), which is not available here: the
 * Application loads it in the service process and calls nothing in it, so an empty library lets that
 * start run. The build compiles it with the machine's gcc into target/native. */
