package com.dordeto.app.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.search.SearchAccessibilityCompanion;
import app.search.SearchTriggerReceiver;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public class SearchAccessibility extends AccessibilityService {
    public static final String ACTION_QUESTION_TEXT = "com.dordeto.app.QUESTION_TEXT";
    public static final String ACTION_TRIGGER_READ = "com.dordeto.app.TRIGGER_READ";
    private static final int COMPLETE_TEXT_THRESHOLD = 60;
    public static final String EXTRA_ACTIVITY_NAME = "activity_name";
    public static final String EXTRA_APP_NAME = "app_name";
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_QUESTION_TEXT = "question_text";
    private static final int MAX_READ_ATTEMPTS = 3;
    private static final long READ_RETRY_DELAY_MS = 200;
    private static final String TAG = "闪搜";
    public static volatile SearchAccessibility instance;
    public Handler workerHandler;
    private HandlerThread workerThread;
    private final SearchTriggerReceiver triggerReceiver = new SearchTriggerReceiver(this);
    private volatile String lastWindowPkg = "";
    private volatile String lastActivityName = "";
    private final Rect screenRect = new Rect();
    private static final Set<String> SYSTEM_PACKAGES = SetsKt.setOf(new String[]{"android", "com.android.systemui", "com.android.launcher", "com.android.launcher2", "com.android.launcher3", "com.android.settings", "com.miui.home", "com.huawei.android.launcher", "com.honor.android.launcher", "com.samsung.android.app.launcher", "com.oppo.launcher", "com.vivo.launcher"});
    public static final SearchAccessibilityCompanion Companion = new SearchAccessibilityCompanion();

    private final boolean isOnScreen(AccessibilityNodeInfo accessibilityNodeInfo) {
        if (accessibilityNodeInfo.isVisibleToUser()) {
            return true;
        }
        Rect rect = new Rect();
        accessibilityNodeInfo.getBoundsInScreen(rect);
        if (rect.isEmpty()) {
            return false;
        }
        return Rect.intersects(rect, this.screenRect);
    }

    private final boolean isSystemPackage(String packageName) {
        if (packageName.length() == 0) {
            return true;
        }
        for (String systemPackage : SYSTEM_PACKAGES) {
            if (packageName.equals(systemPackage) || StringsKt.startsWith(packageName, systemPackage.concat("."), false)) {
                return true;
            }
        }
        return false;
    }

    private final String resolveAppName(String packageName) {
        if (packageName.length() == 0) {
            return "";
        }
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(packageName, 0);
            Intrinsics.checkNotNullExpressionValue(applicationInfo, "getApplicationInfo(...)");
            return getPackageManager().getApplicationLabel(applicationInfo).toString();
        } catch (Throwable unused) {
            return packageName;
        }
    }

    // Prefers the active window; when that is this app's own overlay, looks for another app's window instead.
    private final AccessibilityNodeInfo resolveTargetRoot() {
        CharSequence packageName;
        String activePackage;
        AccessibilityNodeInfo rootInActiveWindow = getRootInActiveWindow();
        String rootPackage = (rootInActiveWindow == null || (packageName = rootInActiveWindow.getPackageName()) == null || (activePackage = packageName.toString()) == null) ? "" : activePackage;
        android.util.Log.d(TAG, "rootInActiveWindow pkg=" + (rootPackage.length() == 0 ? "(null)" : rootPackage));
        if (rootInActiveWindow != null && !rootPackage.equals(getPackageName()) && !isSystemPackage(rootPackage)) {
            return rootInActiveWindow;
        }
        if (rootInActiveWindow == null || !rootPackage.equals(getPackageName())) {
            if (rootInActiveWindow != null) {
                rootInActiveWindow.recycle();
            }
            return null;
        }
        List<AccessibilityWindowInfo> windows = getWindows();
        if (windows != null) {
            android.util.Log.d(TAG, "windows 数量=" + windows.size());
            for (AccessibilityWindowInfo accessibilityWindowInfo : windows) {
                AccessibilityNodeInfo root = accessibilityWindowInfo.getRoot();
                CharSequence windowPackageName = root != null ? root.getPackageName() : null;
                if (windowPackageName == null) {
                    windowPackageName = "";
                }
                String windowPackage = windowPackageName.toString();
                android.util.Log.d(TAG, "  window type=" + accessibilityWindowInfo.getType() + " pkg=" + (windowPackage.length() == 0 ? "(null)" : windowPackage));
                if (root != null && !windowPackage.equals(getPackageName()) && !isSystemPackage(windowPackage)) {
                    rootInActiveWindow.recycle();
                    return root;
                }
                if (root != null) {
                    root.recycle();
                }
            }
        }
        android.util.Log.w(TAG, "未找到目标 app 窗口，回退读自身 overlay");
        return rootInActiveWindow;
    }

    // Collects the trimmed text (or content description) of every on-screen node, depth first.
    private final void traverseNode(AccessibilityNodeInfo accessibilityNodeInfo, List<String> list) {
        CharSequence contentDescription;
        if (accessibilityNodeInfo == null) {
            return;
        }
        CharSequence text = accessibilityNodeInfo.getText();
        String nodeText = null;
        if (text != null) {
            String rawText = text.toString();
            if (rawText != null) {
                nodeText = StringsKt.trim(rawText).toString();
                if (nodeText != null) {
                    if (nodeText.length() <= 0) {
                        nodeText = null;
                    }
                }
            }
        }
        if (nodeText == null && (contentDescription = accessibilityNodeInfo.getContentDescription()) != null) {
            String description = contentDescription.toString();
            nodeText = description != null ? StringsKt.trim(description).toString() : null;
        }
        if (nodeText != null && nodeText.length() != 0 && isOnScreen(accessibilityNodeInfo)) {
            list.add(nodeText);
        }
        int childCount = accessibilityNodeInfo.getChildCount();
        for (int i = 0; i < childCount; i++) {
            AccessibilityNodeInfo child = accessibilityNodeInfo.getChild(i);
            traverseNode(child, list);
            if (child != null) {
                child.recycle();
            }
        }
    }

    public final void readVisibleText() {
        refreshScreenRect();
        List bestLines = CollectionsKt.emptyList();
        String activityName = "";
        String targetPackage = "";
        int bestLength = 0;
        // Keeps the attempt that yielded the most text.
        for (int attempt = 0; attempt < MAX_READ_ATTEMPTS; attempt++) {
            AccessibilityNodeInfo root = resolveTargetRoot();
            if (root != null) {
                CharSequence packageName = root.getPackageName();
                String rootPackage = packageName != null ? packageName.toString() : null;
                if (rootPackage == null) {
                    rootPackage = "";
                }
                ArrayList lines = new ArrayList();
                traverseNode(root, lines);
                int totalLength = 0;
                Iterator it = lines.iterator();
                while (it.hasNext()) {
                    totalLength += ((String) it.next()).length();
                }
                if (totalLength > bestLength) {
                    bestLength = totalLength;
                    bestLines = lines;
                    targetPackage = rootPackage;
                }
                root.recycle();
            }
            if (bestLength >= COMPLETE_TEXT_THRESHOLD) {
                break;
            } else if (attempt < 2) {
                try {
                    Thread.sleep(READ_RETRY_DELAY_MS);
                } catch (InterruptedException unused) {
                    return;
                }
            }
        }
        if (bestLines.isEmpty()) {
            android.util.Log.w(TAG, "未读取到文字（未找到目标应用窗口，请确认目标 app 已打开且在前台）");
            return;
        }
        int size = bestLines.size();
        android.util.Log.d(TAG, "=== [" + targetPackage + "] 可见文字 共" + size + "条 字数" + bestLength + " ===");
        int index = 0;
        for (Object obj : bestLines) {
            int nextIndex = index + 1;
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            android.util.Log.d(TAG, "[" + index + "] " + ((String) obj));
            index = nextIndex;
        }
        android.util.Log.d(TAG, "=== end ===");
        String questionText = CollectionsKt.joinToString(bestLines, "\n", "", "", -1, "...", null);
        String appName = resolveAppName(targetPackage);
        if (Intrinsics.areEqual(this.lastWindowPkg, targetPackage)) {
            activityName = this.lastActivityName;
        }
        Intent intent = new Intent(ACTION_QUESTION_TEXT);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_QUESTION_TEXT, questionText);
        intent.putExtra(EXTRA_PACKAGE_NAME, targetPackage);
        intent.putExtra(EXTRA_APP_NAME, appName);
        intent.putExtra(EXTRA_ACTIVITY_NAME, activityName);
        sendBroadcast(intent);
    }

    private final void refreshScreenRect() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenRect.set(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    @Override // android.accessibilityservice.AccessibilityService
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        if (accessibilityEvent == null || accessibilityEvent.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            return;
        }
        CharSequence packageName = accessibilityEvent.getPackageName();
        String eventPackage = packageName != null ? packageName.toString() : null;
        if (eventPackage == null) {
            eventPackage = "";
        }
        CharSequence className = accessibilityEvent.getClassName();
        String eventClass = className != null ? className.toString() : null;
        if (eventClass == null) {
            eventClass = "";
        }
        if (eventPackage.length() == 0 || eventClass.length() == 0 || eventPackage.equals(getPackageName()) || isSystemPackage(eventPackage)) {
            return;
        }
        this.lastWindowPkg = eventPackage;
        this.lastActivityName = eventClass;
    }

    @Override // android.accessibilityservice.AccessibilityService
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
        try {
            unregisterReceiver(this.triggerReceiver);
        } catch (Throwable unused) {
        }
        Handler handler = this.workerHandler;
        if (handler != null) {
            if (handler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("workerHandler");
                throw null;
            }
            handler.removeCallbacksAndMessages(null);
        }
        HandlerThread handlerThread = this.workerThread;
        if (handlerThread != null) {
            if (handlerThread != null) {
                handlerThread.quitSafely();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("workerThread");
                throw null;
            }
        }
    }

    @Override // android.accessibilityservice.AccessibilityService
    public void onInterrupt() {
        Handler handler = this.workerHandler;
        if (handler != null) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("workerHandler");
                throw null;
            }
        }
    }

    @Override // android.accessibilityservice.AccessibilityService
    public void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        HandlerThread handlerThread = new HandlerThread("dordeto-a11y");
        handlerThread.start();
        this.workerThread = handlerThread;
        HandlerThread handlerThread2 = this.workerThread;
        if (handlerThread2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("workerThread");
            throw null;
        }
        this.workerHandler = new Handler(handlerThread2.getLooper());
        IntentFilter intentFilter = new IntentFilter(ACTION_TRIGGER_READ);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.triggerReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.triggerReceiver, intentFilter);
        }
        android.util.Log.d(TAG, "无障碍服务已连接");
    }
}
