/*
 * Sets up ACRA crash reporting for an application: reports are built as JSON and sent through the
 * mail-sender plugin as an attached file.
 */
package com.bratania.cube;

import android.app.Application;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;
import org.acra.config.MailSenderConfigurationBuilder;
import org.acra.data.StringFormat;

public final class CrashReporter {
	public static final void initCrashReporting(Application application) {
		final CoreConfigurationBuilder builder = new CoreConfigurationBuilder(application);
		builder.setBuildConfigClass(AppBuildConfig.class).setReportFormat(StringFormat.JSON);
		final MailSenderConfigurationBuilder mailSender = builder.getPluginConfigurationBuilder(MailSenderConfigurationBuilder.class);
		mailSender.setEnabled(true);
		mailSender.setMailTo("crash-reports@example.com");
		// Attached as a file, not as mail body text; the file name set next is the name of that
		// attachment.
		mailSender.setReportAsFile(true);
		mailSender.setReportFileName("cube-a-crash-report.txt");
		// Init runs last, after the builder and its mail plugin are fully configured.
		ACRA.init(application, builder);
	}
}
