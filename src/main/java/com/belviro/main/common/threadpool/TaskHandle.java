package com.belviro.main.common.threadpool;

/**
 * 任务处理接口
 */
public interface TaskHandle {


		/**任务状态：初始化*/
	    public static final int TASK_STATE_INITIALIZE = 0;
	    /**任务状态：等待*/
	    public static final int TASK_STATE_WAITING = 1;
	    /**任务状态：运行*/
	    public static final int TASK_STATE_RUNNING = 2;
	    /**任务状态：结束*/
	    public static final int TASK_STATE_FINISHED = 3;
	    /**任务状态：取消*/
	    public static final int TASK_STATE_CANCEL = 4;
	    /**任务状态：取消运行中*/
	    public static final int TASK_STATE_CANCELRUNNING = 5;
	    
	    
	    /**
	     * 取消
	     * @return 取消结果
	     */
	    public boolean cancel();
	    
	    
	    /**
	     * 获取状态
	     * @return 状态
	     */
	    public int getState();
	    

	    /**
	     * 获得任务对象
	     * @return 任务对象
	     */
	    public TaskObject getTaskObject();
}
