/*
 * Intercepts every method annotated with CheckNet and runs it only if the device has a connected
 * active network; when offline it shows the network toast and skips the call.
 */
package com.mk.jiujpayclientmid.aop;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.hjq.toast.ToastUtils;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.helper.ActivityStackManager;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * desc   : 检查网络状态切面
 */
@Aspect
public class CheckNetAspect {
    /**
     * 设置切点 执行方法中有CheckNet注解的
     */
    @Pointcut("execution(@CheckNet * *(..))")
    public void method() {}

    @Around("method() && @annotation(checkNet)")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, CheckNet checkNet) throws Throwable {
        Application application = ActivityStackManager.getInstance().getApplication();
        // If the application or the connectivity service is unavailable, the check cannot be made,
        // so the method runs as if online.
        if (application != null) {
            // 判断有没有网络
            ConnectivityManager manager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                // A null NetworkInfo means there is no active network at all; both that case and a
                // present but disconnected network block the call.
                if (info == null || !info.isConnected())     {
                    ToastUtils.show(R.string.common_network);
                    return;
                }
            }
        }

        // 执行原方法
        joinPoint.proceed();
    }
}
