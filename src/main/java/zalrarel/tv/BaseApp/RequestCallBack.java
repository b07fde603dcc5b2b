package zalrarel.tv.BaseApp;

/**
 * Answer of a content request, called on the main thread.
 */
public interface RequestCallBack<T> {
    void onSuccess(T result);

    void onFailure(ErrorStatus errorStatus);
}
