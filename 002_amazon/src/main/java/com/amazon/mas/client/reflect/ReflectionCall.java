/*
 * Looks up a method by name and parameter types on a given class and calls it on an instance with
 * the given arguments. Callers fill a Builder with these values and then call its invoke. That
 * builds an immutable ReflectionCall whose constructor does the lookup, and then makes the call,
 * so each invoke repeats the lookup.
 */
package com.amazon.mas.client.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.inject.Inject;

/**
 * Builder and class for invoking a reflection-based method call.
 * <p>
 * You should not invoke methods via reflection if you can possibly avoid it.
 */
public class ReflectionCall<T>  {
    private final Class<T> clazz;
    private final T instance;
    private final Method method;
    private final Object[] args;


    public static class Builder<T>{

        private Class<T> clazz;
        private T instance;
        private String name;
        private Class<?>[] parameterTypes;
        private Object[] args;

        @Inject
        public Builder(){}

        public Builder<T> setClass(Class<T> clazz){
            this.clazz = clazz;
            return this;
        }

        public Builder<T> setInstance(T instance){
            this.instance = instance;
            return this;
        }

        public Builder<T> setMethod(String name, Class<?>...parameterTypes){
            this.name = name;
            this.parameterTypes = parameterTypes;
            return this;
        }

        public Builder<T> setArgs(Object...args){
            this.args = args;
            return this;
        }

        public Object invoke() throws NoSuchMethodException, IllegalAccessException,
                InvocationTargetException {
            // A new call object is built on every invoke, so one builder can be changed through
            // its setters and invoked again.
            ReflectionCall<T> call = new ReflectionCall<T>(this);
            return call.invoke();

        }
    }

    private ReflectionCall(Builder<T> builder) throws NoSuchMethodException {
        this.clazz = builder.clazz;
        this.instance = builder.instance;
        // getDeclaredMethod searches only methods declared on clazz itself, of any access, and not
        // inherited ones; a wrong name or parameter list raises NoSuchMethodException.
        this.method = clazz.getDeclaredMethod(builder.name, builder.parameterTypes);
        this.args = builder.args;
    }

    public Object invoke() throws IllegalAccessException, InvocationTargetException {
        // For static methods the instance is ignored and may be null; an exception thrown by the
        // target method arrives wrapped in InvocationTargetException.
        return this.method.invoke(instance, args);
    }



}
