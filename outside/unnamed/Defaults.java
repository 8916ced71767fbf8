package unnamed;

public abstract class Defaults {
    public static final SchedulerPolicy DEFAULT_POLICY;

    static {
        // DEFAULT_POLICY is assigned before SchedulerSettings is touched.
        DEFAULT_POLICY = SchedulerPolicy.DEFAULT;
        // Reading the field makes sure the settings class is initialized.
        int ignored = SchedulerSettings.mode;
    }
}
