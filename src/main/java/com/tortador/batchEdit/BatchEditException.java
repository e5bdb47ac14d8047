package com.tortador.batchEdit;

/**
 * A sub-class of {@link RuntimeException} that is a critical marker superclass of any BatchEdit-related
 * exception.
 */
public class BatchEditException extends RuntimeException
    {
    /**
     * Create an exception to indicate something went wrong.
     *
     * @param e The cause of this exception
     */
    public BatchEditException(Throwable e)
        {
        super(e);
        }

    /**
     * Creates a BatchEdit error.
     *
     * @param key The language key for the error message
     */
    public BatchEditException(String key)
        {
        // The message is resolved from the language key at construction time.
        super(LanguageContent.getMessage(key));
        }

    /**
     * Creates a BatchEdit error.
     *
     * @param key The language key for the error message
     * @param args Any arguments that need to be interpolated as Objects
     */
    public BatchEditException(String key, Object... args)
        {
        super(LanguageContent.getMessage(key, args));
        }

    /**
     * Creates a BatchEdit error.
     *
     * @param key The language key for the error message
     * @param e The cause of this exception
     */
    public BatchEditException(String key, Throwable e)
        {
        super(LanguageContent.getMessage(key), e);
        }

    /**
     * Creates a BatchEdit error.
     *
     * @param key The language key for the error message
     * @param e The cause of this exception
     * @param args Any arguments that need to be interpolated as Objects
     */
    public BatchEditException(String key, Throwable e, Object... args)
        {
        super(LanguageContent.getMessage(key, args), e);
        }
    }
