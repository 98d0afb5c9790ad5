/* Stand-in for androidx.appcompat.app.AlertDialog (appcompat AAR, not served): its Builder hands on to android.app.AlertDialog.Builder. */
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {
    private AlertDialog() {
    }

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /** setTitle. */
        public Builder t(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        /** setMessage. */
        public Builder h(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        /** setPositiveButton. */
        public Builder p(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** setNegativeButton. */
        public Builder k(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** show: builds and shows the framework dialog. */
        public android.app.AlertDialog w() {
            return builder.show();
        }

        /** setIcon. */
        public Builder f(int iconId) {
            builder.setIcon(iconId);
            return this;
        }

        /** setMessage. */
        public Builder i(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** setNeutralButton. */
        public Builder m(int textId, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(textId, listener);
            return this;
        }

        /** setPositiveButton. */
        public Builder q(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** setNegativeButton. */
        public Builder l(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** setNeutralButton. */
        public Builder n(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(text, listener);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setView(android.view.View view) {
            builder.setView(view);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public android.app.AlertDialog show() {
            return builder.show();
        }
    }
}
