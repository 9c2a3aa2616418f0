/*
 * Stand-in for Fabric's AsyncTask (io.fabric.sdk.android.services.concurrency, not served here).
 * Behaves as Android's AsyncTask: doInBackground on a background thread, onPostExecute on the main
 * thread, started with execute(...).
 */
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
