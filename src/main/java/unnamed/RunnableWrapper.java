/*
 * Runs a wrapped Runnable and catches any Throwable, passing it to b.a with LogTags.TAG and an
 * error message, so a failing job never throws out of run.
 */
package unnamed;

final class RunnableWrapper implements Runnable {

    private Runnable delegate;

    RunnableWrapper(Runnable runnable) {
        this.delegate = runnable;
    }

    @Override
    public final void run() {
        try {
            this.delegate.run();
            return;
        } catch (Throwable e) {
            com.nuance.nmdp.speechkit.recognitionresult.b.a(LogTags.TAG, "Error running job", e);
            return;
        }
    }
}
