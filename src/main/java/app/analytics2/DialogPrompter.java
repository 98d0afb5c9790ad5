/*
 * Shows the rate prompt as an AlertDialog with an icon, the app name as title and a message. It
 * reports the button the user taps to onFinish as a PromptResult.
 */
package app.analytics2;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.core2.BaseApplication;
import app.core2.RateStrings;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class DialogPrompter implements RateManager.PromptLauncher {
    /**
     * Passed to setIcon, so it sets the dialog's icon.
     */
    public final int titleResId;
    public final boolean showNoMoreButton;

    public DialogPrompter(int titleResId, boolean showNoMoreButton) {
        this.titleResId = titleResId;
        this.showNoMoreButton = showNoMoreButton;
    }

    @Override
    public void show(Context context, final Function1<? super RateManager.PromptResult, Unit> onFinish) {
        // The mock message is used while Remote Config is mocked. Either message gets the app name
        // as its format argument.
        int msgResId = BaseApplication.Companion.isMockRemoteConfig() ? RateStrings.rateMessageMock : RateStrings.rateMessage;
        var builder =
                new AlertDialog.Builder(context)
                        .setIcon(this.titleResId)
                        .setTitle(RateStrings.appName)
                        .setMessage(context.getString(msgResId, context.getString(RateStrings.appName)))
                        .setPositiveButton(RateStrings.okButton, (dialog, which) -> {
                            // OK is the choice that makes showPrompt open the store page.
                            onFinish.invoke(RateManager.PromptResult.OK);
                        });

        // With the extra button the dialog has three choices: negative means NoMorePrompts and
        // neutral means Later. Without it, the negative button means Later.
        if (showNoMoreButton) builder
                .setNegativeButton(RateStrings.noMoreButton, (dialog, which) -> {
                    onFinish.invoke(RateManager.PromptResult.NoMorePrompts);
                }).setNeutralButton(RateStrings.laterButton, (dialog, which) -> {
                    onFinish.invoke(RateManager.PromptResult.Later);
                });
        else builder.setNegativeButton(RateStrings.laterButton, (dialog, which) -> {
            onFinish.invoke(RateManager.PromptResult.Later);
        });

        builder.show();
    }

}
