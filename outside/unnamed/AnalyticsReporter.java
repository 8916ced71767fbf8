/*
 * Builds an application descriptor for analytics events and holds the encoding setup for it. The
 * static block registers one encoder per event data class and wraps the registry in
 * transportConfig. createReport reads the package's version data, the application id and the
 * process list from the app's Context, and nests them in an AndroidAppDescriptor inside an
 * AppDescriptor. app.ensureActive() is called before each group of reads.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.ArrayList;

public final class AnalyticsReporter {
    public static final AnalyticsReporter INSTANCE = new AnalyticsReporter();
    public static final ResultCallback transportConfig;

    static {
        EncoderRegistryBuilder builder = new EncoderRegistryBuilder();
        builder.register(SessionEventData.class, SessionEventDataEncoder.INSTANCE);
        builder.register(SessionDetails.class, SessionDetailsEncoder.INSTANCE);
        builder.register(CollectionStatus.class, CollectionStatusEncoder.INSTANCE);
        builder.register(AppDescriptor.class, AppDescriptorEncoder.INSTANCE);
        builder.register(AndroidAppDescriptor.class, AndroidAppDescriptorEncoder.INSTANCE);
        builder.register(ProcessInfo.class, ProcessInfoEncoder.INSTANCE);
        builder.ignoreNullValues = true;
        transportConfig = new ResultCallback(builder, (byte) 11);
    }

    public static AppDescriptor createReport(AppHandle app) {
        try {
            app.ensureActive();
            Context context = app.context;
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // API 28 and later expose the full long version code, while older releases only have
            // the int versionCode field; both paths yield the same decimal string form.
            String versionCode = Build.VERSION.SDK_INT >= 28 ? String.valueOf(packageInfo.getLongVersionCode()) : String.valueOf(packageInfo.versionCode);
            app.ensureActive();
            String applicationId = app.options.applicationId;
            String versionName = packageInfo.versionName;
            // A package without a versionName reports its version code as the display version,
            // e.g. "42".
            String displayVersion = versionName == null ? versionCode : versionName;
            app.ensureActive();
            ProcessInfo currentProcess = ProcessUtils.currentProcess(context);
            app.ensureActive();
            ArrayList appProcesses = ProcessUtils.appProcesses(context);
            AndroidAppDescriptor androidInfo = new AndroidAppDescriptor(packageName, displayVersion, versionCode, currentProcess, appProcesses);
            return new AppDescriptor(applicationId, androidInfo);
        } catch (Throwable thrown) {
            // Any failure is rethrown unchanged rather than wrapped, including the checked
            // NameNotFoundException from getPackageInfo.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
