package com.dordeto.app;

import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import app.channel2.MainActivityCompanion;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends FlutterActivity {
    public static final MainActivityCompanion Companion = new MainActivityCompanion();
    private static final String CHANNEL = "com.dordeto.app/browser";

    private static final void onMethodCall(MainActivity mainActivity, MethodCall methodCall, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(methodCall, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        if (Intrinsics.areEqual(methodCall.method, "openUrl")) {
            String url = methodCall.argument("url");
            if (url != null) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainActivity.startActivity(intent);
                result.success(null);
                return;
            }
            result.error("INVALID_URL", "URL is null", null);
            return;
        }
        result.notImplemented();
    }

    // Applies the stored "hide from recents" preference to the first app task.
    private final void applyHideFromRecents() {
        boolean hideFromRecents = getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE).getBoolean("flutter.hide_from_recents", false);
        List<ActivityManager.AppTask> appTasks = getSystemService(ActivityManager.class).getAppTasks();
        Intrinsics.checkNotNullExpressionValue(appTasks, "getAppTasks(...)");
        ActivityManager.AppTask appTask = CollectionsKt.firstOrNull(appTasks);
        if (appTask != null) {
            appTask.setExcludeFromRecents(hideFromRecents);
        }
    }

    @Override // io.flutter.embedding.android.FlutterActivity
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL).setMethodCallHandler((call, result) -> onMethodCall(this, call, result));
    }

    @Override // io.flutter.embedding.android.FlutterActivity
    public String getCachedEngineId() {
        return "dordeto_main_engine";
    }

    @Override // io.flutter.embedding.android.FlutterActivity, android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override // io.flutter.embedding.android.FlutterActivity, android.app.Activity
    public void onResume() {
        super.onResume();
        applyHideFromRecents();
    }
}
