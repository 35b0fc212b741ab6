package f;

/**
 * Stand-in for the Ocean Engine SDK: the callback that its start and its reports answer.
 */
public interface a_2 {
    void a(int errorCode, Throwable throwable);

    void b(String eventName, int errorCode, String message, Throwable throwable);

    void c(int errorCode, Throwable throwable);

    void d(String eventName, String requestId);

    void onInitSuccess();
}
