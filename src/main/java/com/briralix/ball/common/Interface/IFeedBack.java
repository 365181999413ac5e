package com.briralix.ball.common.Interface;

/** common callback interface
 * 
 *
 */
public interface IFeedBack {
    /** method for callback
     * @param isSuccess whether it is successful
     * @param taskId the task id
     * @param message the message
     *        
     * @param obj the returned object
     */
    void callBack(boolean isSuccess, int taskId, String message, Object obj);

}
