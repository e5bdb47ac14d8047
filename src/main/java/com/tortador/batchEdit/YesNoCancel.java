package com.tortador.batchEdit;

/**
 * The possible answers to a yes/no/cancel question.
 */
public enum YesNoCancel
{
  /**
   * CANCEL means the caller should abandon the action, as Exit.exit does.
   */
  YES, NO, CANCEL
}
