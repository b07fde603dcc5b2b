package zalrarel.tv.BaseApp;

public enum ErrorStatus {
    MF_Error_MissingInternetConnection,
    // The server could not be reached, refused the request or gave an answer that can't be read.
    MF_Error_RequestFailed
}
