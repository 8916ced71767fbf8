/*
 * Builds an object on each get call from the holder's dependency, with the type byte choosing the
 * kind: 0 gives a ConfiguredModel, 1 a report from AnalyticsReporter, and any other value a
 * ContextModel.
 */
package unnamed;

import android.content.Context;

import java.util.Objects;

public final class ModelInstanceProvider implements InstanceProvider {
    public final byte type;
    public final DependencyHolder holder;

    public ModelInstanceProvider(DependencyHolder holder, byte type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            // Any type other than 0 or 1, for example 5, lands here, so the dependency must then
            // be a Context.
            default: {
                DependencyHolder f = this.holder;
                Context context = (Context) f.dependency;
                return new ContextModel(context);
            }
            case 1: {
                DependencyHolder f = this.holder;
                ReportConfig reportConfig = (ReportConfig) f.dependency;
                // A null ReportConfig throws NullPointerException before any report is created.
                Objects.requireNonNull(reportConfig);
                AnalyticsReporter joinedState = AnalyticsReporter.INSTANCE;
                return AnalyticsReporter.createReport(reportConfig);
            }
            case 0: {
                DependencyHolder f = this.holder;
                ModelConfig modelConfig = (ModelConfig) f.dependency;
                return new ConfiguredModel(modelConfig);
            }
        }
    }
}
