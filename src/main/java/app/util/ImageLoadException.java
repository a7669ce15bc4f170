package app.util;

/* A picked image that could not be decoded or loaded again. */
public class ImageLoadException extends Exception {
}
