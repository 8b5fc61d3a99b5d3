/*
 * Runtime-visible annotation for service classes, listing the interfaces they register under;
 * singleton defaults to false and priority to 0 when omitted.
 */
package com.valdevia.router.interfaces.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个服务实现: 以 priority 注册在每个 interfaces 下, singleton 时只创建一个实例
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterService {

    Class<?>[] interfaces();

    boolean singleton() default false;

    int priority() default 0;
}
