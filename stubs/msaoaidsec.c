/* Stand-in for the MSA SDK's native library libmsaoaidsec.so, which can't be had here.
 * Empty: the Java stand-in in com.bun.miitmdid does the work; this only lets
 * System.loadLibrary("msaoaidsec") succeed. */
