/*
 * Callback that receives the text of a downloaded file.
 */
package app.board;

/**
 * Receives a text file downloaded from the online storage.
 */
public interface TextHandler {
    void onText(String text);
}
