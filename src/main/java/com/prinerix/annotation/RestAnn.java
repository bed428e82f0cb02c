package com.prinerix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 介绍: Rest服务
 * 
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface RestAnn {
	
	/**
	 * 权限验证方式
	 * @return
	 */
	public AuthType authType() default AuthType.NONE;
	
	/**
	 * 指定具体权限
	 * @return
	 */
	public String permission() default "";
	
	/**
	 * 特殊记录日志类型
	 * @return
	 */
	public String logType() default "";
	
	/**
	 * 自定义记录日志
	 * @return
	 */
	public String log() default "";
	
	/**
	 * 是否验证参数
	 * @return
	 */
	public boolean validate() default true;
	
	/**
	 * 是否同步执行
	 * @return
	 */
	public boolean sync() default false;
	
	/**
	 * 集群锁前缀，不设置则不加锁
	 * @return
	 */
	public String clusterSyncLock() default "";
	
	/**
	 * 事务类型，默认为写事务
	 * @return
	 */
	public Transaction transaction() default Transaction.WRITE;
	
	/**
	 * 事务传播特性，默认为TransactionDefinition.PROPAGATION_REQUIRED
	 * @return
	 */
	public int transPropagationBehavior() 	default 0;
	
	/**
	 * 事务隔离级别，默认为数据库默认隔离级别
	 * @return
	 */
	public int transIsolationLevel() 		default -1;
	
	
	/**
	 * 事务管理对象的名称
	 * @return
	 */
	public String transManagerName()		default "";
	
	
}
