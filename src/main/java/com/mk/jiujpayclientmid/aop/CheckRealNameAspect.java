/*
 * Around advice lets a method carrying the CheckRealName annotation named in POINTCUT_METHOD run
 * only when the stored user's auth status equals "30". Otherwise the call is skipped, a
 * RealNameEvent(true) is posted on the default EventBus, and null is returned to the caller in
 * place of the method's result.
 */
package com.mk.jiujpayclientmid.aop;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.mk.jiujpayclientmid.eventbus.RealNameEvent;
import com.mk.jiujpayclientmid.user.UserDataUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.greenrobot.eventbus.EventBus;

@Aspect
public class CheckRealNameAspect {
    private static final String POINTCUT_METHOD = "execution(@com.mk.jiujpayclient.aspectj.annotation.CheckRealName * *(..))";

    @Around("executionCheckRealName()")
    public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        Activity targetActivity = null;
        Object thiz = joinPoint.getThis();
        if (Activity.class.isInstance(thiz)) {
            targetActivity = (Activity) thiz;
        }
        Fragment targetFragment;
        if (Fragment.class.isInstance(thiz)) {
            targetFragment = (Fragment) thiz;
            targetActivity = targetFragment.getActivity();
        }

        // getUserInfo() and its auth status must both be non-null, because equals is called on the
        // status directly.
        if(UserDataUtil.getUserInfo().getAuthStatus().equals("30")) {
            return joinPoint.proceed();
        } else {
            EventBus.getDefault().post(new RealNameEvent(true));
        }
        return null;
    }


    @Pointcut(POINTCUT_METHOD)
    public void executionCheckRealName() {}
}
