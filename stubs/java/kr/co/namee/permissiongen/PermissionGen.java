// Small stand-in for the PermissionGen library (kr.co.namee.permissiongen), written from this app's callers.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 动态权限：已全部授予时直接调用 @PermissionSuccess 方法，否则向系统申请，
 * 结果由宿主的 onRequestPermissionsResult 交回 {@link #onRequestPermissionsResult}。
 */
public class PermissionGen {

    /**
     * @param object 提出申请的 Activity 或 support Fragment，其上的注解方法会被调用
     */
    public static void needPermission(Object object, int requestCode, String[] permissions) {
        Context context = object instanceof Fragment ? ((Fragment) object).getActivity() : (Activity) object;
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            invoke(object, PermissionSuccess.class, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(permissions, requestCode);
        } else {
            // Asks again for every listed permission, including any already granted, whereas
            // PermissionGen requests only those still denied.
            ActivityCompat.requestPermissions((Activity) object, permissions, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Object object, int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as a refusal here, whereas PermissionGen calls the success
        // method when no result is denied.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        invoke(object, allGranted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    /**
     * 调用 object 类（含父类）上带该注解且 requestCode 相同的无参方法。
     */
    private static void invoke(Object object, Class<? extends Annotation> type, int requestCode) {
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                if (annotation == null) {
                    continue;
                }
                int code = annotation instanceof PermissionSuccess
                        ? ((PermissionSuccess) annotation).requestCode()
                        : ((PermissionFail) annotation).requestCode();
                if (code != requestCode) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    method.invoke(object);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
    }
}
