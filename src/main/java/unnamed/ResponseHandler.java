/*
 * Callback contract with success, failure and completion hooks, each taking an untyped object.
 */
package unnamed;

public interface ResponseHandler {

    public void onSuccess(Object obj);

    public void onFailure(Object obj);

    public void onComplete(Object obj);
}
