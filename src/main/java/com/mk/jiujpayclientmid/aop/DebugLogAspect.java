/*
 * Times and logs every method and constructor annotated with DebugLog, but only when AppConfig
 * reports a debug build. The around advice calls enterMethod, which logs the class, name and
 * argument values and opens a Trace section. It then runs the target, and finally calls
 * exitMethod, which closes that section and logs the elapsed milliseconds and any return value.
 * Both log lines use the annotation's value as the Log tag.
 */
package com.mk.jiujpayclientmid.aop;

import android.os.Looper;
import android.os.Trace;
import android.util.Log;

import androidx.annotation.NonNull;

import com.mk.jiujpayclientmid.other.AppConfig;

import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class DebugLogAspect {
    /**
     * 设置切点 执行方法中有DebugLog注解的
     */
    @Pointcut("execution(@DebugLog * *(..))")
    public  void method() {
    }

    /**
     * 设置切点 执行构造函数中有DebugLog注解的
     */
    @Pointcut("execution(@DebugLog *.new(..))")
    public void constructor() {
    }

    /**
     * If proceed() throws, exitMethod still runs, with the exception as the result, before the
     * exception propagates, so the trace section is closed.
     */
    @Around("(method() || constructor()) && @annotation(debugLog)")
    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint, DebugLog debugLog) throws Throwable {
        enterMethod(joinPoint, debugLog);

        // Timing starts after enterMethod, so the logging and Trace call are not counted; toMillis
        // truncates, so 1,999,999 ns reports 1ms.
        long startNanos = System.nanoTime();
        Object result;
        try {
            result = joinPoint.proceed();
        } catch (Throwable t) {
            exitMethod(joinPoint, debugLog, t, TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos));
            throw t;
        }
        long stopNanos = System.nanoTime();
        long lengthMillis = TimeUnit.NANOSECONDS.toMillis(stopNanos - startNanos);

        exitMethod(joinPoint,debugLog,result,lengthMillis);

        return result;
    }

    private void enterMethod(ProceedingJoinPoint joinPoint, DebugLog debugLog) {
        // The same check guards exitMethod, so beginSection and endSection are either both called
        // or both skipped, keeping trace sections balanced.
        if(!AppConfig.isDebug()) {
            return;
        }
        CodeSignature codeSignature = (CodeSignature) joinPoint.getSignature();

        Class<?> cls = codeSignature.getDeclaringType();
        String methodName = codeSignature.getName();
        String[] parametername = codeSignature.getParameterNames();
        Object[] parameterValues = joinPoint.getArgs();

        StringBuilder builder = getMethodLogInfo(cls.getName(), methodName, parametername, parameterValues);

        log(debugLog.value(), builder.toString());

        // substring(2) drops the "⇢ " prefix, so the section is named "Class.method(args)". Trace
        // rejects section names longer than 127 characters, so longer names are cut there.
        String section = builder.substring(2);
        Trace.beginSection(section.length() > 127 ? section.substring(0, 127) : section);
    }

    @NonNull
    private StringBuilder getMethodLogInfo(String name, String methodName, String[] parametername, Object[] parameterValues) {
        StringBuilder builder = new StringBuilder("⇢ ");

        builder.append(name)
               .append('.')
               .append(methodName) // 拼接方法名
               .append('(');

        // 拼接参数键值对
        for (int i = 0; i < parameterValues.length; i++) {
            if(i > 0) {
                builder.append(", ");
            }
            // Names and values are paired by index, so both arrays are expected to have the same
            // length.
            builder.append(parametername[i])
                   .append('=')
                   .append(String.valueOf(parameterValues[i]));
        }
        builder.append(')');

        if(Looper.myLooper() != Looper.getMainLooper()) {
            builder.append(" [Thread:\"")
                   .append(Thread.currentThread().getName())
                   .append("\"]");
        }
        return builder;
    }

    private void exitMethod(ProceedingJoinPoint joinPoint, DebugLog debugLog,Object result, long lengthMillis) {
        if(!AppConfig.isDebug()) {
            return;
        }

        // Ends the section begun in enterMethod; Trace sections must be closed on the thread that
        // opened them, and that holds because both calls run within the same advice.
        Trace.endSection();

        Signature signature = joinPoint.getSignature();
        String methodName = signature.getName();
        String className = signature.getDeclaringType().getName();

        StringBuilder builder = new StringBuilder("⇠ ")
                .append(className)
                .append('.')
                .append(methodName)
                .append(" [").append(lengthMillis).append("ms]");

        // Only method signatures carry a return type, so constructors and void methods get no " =
        // " part, while a method returning 42 logs something like "⇠ com.x.Foo.bar [3ms] = 42".
        if(signature instanceof MethodSignature) {
            Class<?> returnType = ((MethodSignature) signature).getReturnType();
            if(returnType != void.class) {
                builder.append(" = ")
                        .append(String.valueOf(result));
            }
        }

        String message = builder.toString();
        log(debugLog.value(), message);
    }

    private void log(String value, String message) {
        Log.d(value,message);
    }
}
