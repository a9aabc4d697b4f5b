package com.pritaza.jganzhiyun.module.camera;

import com.videogo.openapi.EZConstants;

/**
 * A PTZ command for the player's executor; the setters return the runnable so a call can be
 * built and submitted in one line.
 */
public abstract class CommandRunnable implements Runnable {

    public abstract CommandRunnable setEZPTZCommand(EZConstants.EZPTZCommand command);

    public abstract CommandRunnable setEZPTZAction(EZConstants.EZPTZAction action);
}
