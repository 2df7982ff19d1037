package org.solmerio.engine.core.configuration;

import io.swagger.v3.oas.annotations.Hidden;

import java.util.Arrays;
import java.util.Optional;

import org.solmerio.lib.commons.js_export.ExportToTypeScript;
import org.solmerio.lib.commons.system.SystemProperties;
import org.jetbrains.annotations.TestOnly;

/**
 * Enum of all configuration parameters for feature toggling. Each toggle is read
 * from the system property given by its identifier and is disabled unless that
 * property is set to {@code true}.
 */
@ExportToTypeScript
public enum EFeatureToggle {

	/**
	 * "No feature toggle".
	 */
	@Hidden
	NONE(""),

	/**
	 * Enables the code usage widget on the file details page that visualizes the
	 * usage of element(s) inside a file.
	 */
	CODE_USAGE_WIDGET("com.melnevo.feature-toggle.code-usage-widget"),

	/**
	 * Enable the coverable line volume filter at the files tab.
	 */
	BMW_COVERABLE_VOLUME_FILTER("bmw.melnevo.feature-toggle.coverable-volume-filter"),

	/**
	 * Disables the check for the maximum memory at startup.
	 */
	DISABLE_MEMORY_CHECK("com.melnevo.disable-memory-check"),

	/**
	 * Disables the commit chart widget on the dashboard.
	 */
	DISABLE_COMMIT_CHART_WIDGET("com.melnevo.feature-toggle.disable-commit-chart-widget"),

	/**
	 * If set to {@code true}, coverage that is contained in a coverage report
	 * uploaded to Melnevo will be used to calculate its coverage ratio and will
	 * influence any coverage finding. In essence this treats all lines in a
	 * coverage report as coverable for the process for coverage, meaning that the
	 * calculation in Melnevo corresponds to the coverage percentage in the
	 * report.
	 */
	USE_COVERABLE_LINES_FROM_COVERAGE_REPORTS("com.melnevo.feature-toggle.use-coverable-lines-from-coverage-reports"),

	/**
	 * Disables class attributes in coverage reports and treats them as uncoverable lines.
	 */
	SKIP_CLASS_ATTRIBUTES_FOR_COVERAGE("com.melnevo.feature-toggle.skip-class-attributes-for-coverage"),

	/**
	 * If {@code true}, "dummy data" is added to the Melnevo UI, if available. This permits the developer to develop
	 * UI function using dummy data, e.g. large lists, to test the UI under exremely large data conditions.
	 */
	ENABLE_DEV_MODE("com.melnevo.dev-mode"),

	/** Disables dependency extraction for simulink models */
	DISABLE_SIMULINK_DEPENDENCY_EXTRACTION("com.melnevo.simulink.dependency-extracion.disable"),

	/**
	 * If enabled, this toggle allows to manually set the visibility of a project instance's topbar label.
	 */
	INSTANCE_LABEL_OPTION_VISIBLE("com.melnevo.instance-label-option.visible"),

	/**
	 * If true the default analysis profiles as for example A rating will not be created in new Melnevo 
	 * instances or projects
	 */
	DISABLE_DEFAULT_ANALYSIS_PROFILES_CREATION("com.melnevo.feature-toggle.disable-default-analysis-profiles-creation"),

	/**
	 * If enabled, the unsafe user warning for admins will no longer be displayed.
	 * This is meant to be used in environments where the unsafe warning is expected, for example for all HPOs.
	 */
	NO_WARN_ON_UNSAFE_ADMIN_USER("com.melnevo.feature-toggle.no-warn-on-unsafe-admin-user"),

	/**
	 * If enabled, the model advisor report item can be visible for selection
	 */
	ENABLE_NORDEX_MODEL_ADVISOR_REPORT_ITEM("com.melnevo.feature-toggle.enable-nordex-model-advisor-report-item"),

	/** If enabled logs extended performance logs * */
	ENABLE_LOG_PERFORMANCE_DETAILS("com.melnevo.log_performance_details"),

	/** if enabled / set to true prints scheduler performance logs to the Server * */
	ENABLE_LOG_SCHEDULER_PERFORMANCE_DETAILS("com.melnevo.log_scheduler_performance_details"),

	/**
	 * If enabled, {@code git} will regularly perform certain maintenance tasks in
	 * the background.
	 */
	ENABLE_GIT_AUTO_GC("com.melnevo.experimental.git-auto-gc"),

	/**
	 * if enabled / set to true enables customer-specific features like Design Thinking tool.
	 */
	@Hidden
	ENABLE_APPLE_SPECIFIC_FEATURES("com.melnevo.customers.enable-apple-features"),

	/** If enabled configures Melnevo for test mode. Do not ever use in production * */
	ENABLE_TEST_MODE("com.melnevo.test-mode"),

	/**
	 * If enabled, database entries that are not accessible via application layer
	 * properties will be removed at server startup.
	 */
	CLEANUP_ORPHANED_DATABASE_ENTIRES("com.melnevo.cleanup-database"),

	/** If set to true, the persistence layer maintenance will not be triggered * */
	DISABLE_PERSISTENCE_MAINTENANCE_TRIGGER("com.melnevo.disable-persistence-maintenance"),

	/**
	 * Sets the max patchset files changed value for gerrit where a change does
	 * trigger human review on TS side
	 */
	GERRIT_PATCHSET_MAX_FILES_CHANGED_FILTER_COUNT("com.melnevo.gerrit.patchset-max-files"),

	/**
	 * If enabled, disables the check to see if a dead {@link IConnector} has been
	 * detected.
	 */
	DISABLE_DEAD_CONNECTOR_CHECK("com.melnevo.disable-dead-connector-check"),

	/** regulates whether basic auth is sent preemptively to the git server */
	ENABLE_PREEMPTIVE_GIT_BASIC_AUTH("com.melnevo.enable-preemptive-git-basic-auth"),

	/**
	 * Disables the extraction of test cases.
	 */
	DISABLE_TEST_CASE_EXTRACTION("com.melnevo.disable-test-case-extraction"),

	/**
	 * If enabled, the user information stored in LDAP, if available, are imported
	 * automatically when a user logs into Melnevo with an LDAP account.
	 */
	ENABLE_LDAP_GROUP_AUTO_IMPORT("com.melnevo.enable-ldap-group-auto-import"),

	/**
	 * If enabled, checks if the worker and store schedule overlap
	 */
	ENABLE_SCHEDULER_STORE_OVERLAP_DEBUG("com.melnevo.scheduler-store-overlap-debug"),

	/** If enabled, prevents: The workers log file from being truncated. */
	DISABLE_WORKER_LOG_TRUNCATION("com.melnevo.disable-worker-log-truncation"),

	/**
	 * If enabled, all data for analysis profiles that are uploaded externally is
	 * considered for calculating metrics (otherwise only modified uploads are
	 * considered).
	 */
	FORCE_FULL_EXTERNAL_UPLOAD_DELTA("com.melnevo.external-uploads.enable-full-delta"),

	/**
	 * If enabled, disables the display of the version information in the Melnevo html embedded in the jar.
	 */
	DISABLE_VERSION_DISPLAY("com.melnevo.feature-toggle.disable-version-display"),

	/**
	 * If enabled, the file system connector with it's UI will be removed.
	 */
	DISABLE_FILE_SYSTEM_CONNECTOR("com.melnevo.feature-toggle.disable-file-system-connector"),

	/**
	 * If enabled, all languages will be shown in the UI, even the ones that are hidden by default (like SFC and Doctorfile).
	 */
	SHOW_HIDDEN_LANGUAGES("com.melnevo.feature-toggle.show-hidden-languages"),

	/**
	 * If enabled, the CppCheck/Clang-tidy analyzer will not re-analyze a currently analyzed
	 * translation unit if a header files changes.
	 */
	CPP_DISABLE_REPARSE_ON_HEADER_CHANGE("com.melnevo.experimental.cpp-disable-reparse-on-header-change"),

	/**
	 * If enabled, checks made in precommit3 analysis, will not be run again in build(regular) analysis
	 */
	PRECOMMIT3_DISABLED("com.melnevo.diable_automatic_precommit_analysis"),

	/**
	 * Do not automatically repair commits when importing a backup if not all commits could be found in index/branch. <b>User should only enable this when he expected the check to fail.</b>
	 */
	DISABLE_AUTO_REPAIR_INCONSISTENT_COMMITS_ON_BACKUP_IMPORT(
			"com.melnevo.index.backup.disable-auto-repair-backup-on-import"),

	/**
	 * If enabled, do not merge coverage content on individual elements into global store.
	 */
	DISABLE_COVERAGE_MERGING("com.melnevo.disable-coverage-merging"),

	/**
	* Add "[Custom]" prefix to all custom finding descriptions.
	*/
	PREFIX_CUSTOM_FINDING_DESCRIPTION("com.melnevo.feature-toggle.prefix-custom-finding-description"),

	/**
	* When enabled, sonar lint analysis is performed independent of any langauge profile and is used to produce coding standards findings
	**/
	ENABLE_INDEPENDENT_SONAR_LINT_ANALYSIS("com.melnevo.enable-independent-sonar-lint-analysis"),

	/** Enables the outsourced clang-tidy analysis. */
	ENABLE_OUTSOURCED_CLANG_TIDY_ANALYSIS("com.melnevo.enable-outsourced-clang-tidy-analysis"),

	/**
	 * If enabled, disables the collection of control flow information from bullseye report.
	 */
	DISABLE_BULLSEYE_CONTROL_FLOW_PARSING("com.melnevo.disable-bullseye-control-flow-parsing"),

	/**
	 * If enabled, disbles workaround for a bug in bullseye (missing coverage for empty lines)
	 */
	DISABLE_BULLSEYE_COVERAGE_FALLBACK("com.melnevo.disable-bullseye-coverage-fallback"),

	/**
	 * Enables some audit features, like lazy audit-records.
	 */
	@Hidden
	AUDIT_FEATURES("com.melnevo.audit-features"),

	/**
	 * If enabled, the thourough svn auth check is executed for every apiKey grantee.
	 */
	SVN_THOROUGH_AUTH_CHECK_SUPPORT("com.melnevo.enable-svn-thorough-auth-check-support"),

	/**
	 * Regulates the visibility of the Project Creation Wizard and the associated
	 * "Create" menu entry. If enabled, the user is guided through a series of
	 * pages helping them to easily setup a new project config, accessible through the
	 * main menu. Always enabled in dev mode.
	 */
	ENABLE_PROJECT_WIZARD("com.melnevo.project_wizard.enabled") {
		// A constant with a body is compiled as an anonymous subclass, so getClass() on it is not
		// EFeatureToggle.class. Use getDeclaringClass() when comparing or looking up the enum
		// type.
		@Override
		public boolean isEnabled() {
			// Dev mode forces this toggle on whatever its own property says, so setting this
			// toggle's property to false has no effect while ENABLE_DEV_MODE is true.
			// super.isEnabled() reads only this constant's own id.
			return super.isEnabled() || ENABLE_DEV_MODE.isEnabled();
		}
	},

	/** If true, enables the infrastructure for using AI within Melnevo **/
	AI_SUPPORT("com.melnevo.ai-support.enabled"),

	/**
	 * Checks at server startup if for at least one instance all tools are available
	 * and runnable. If not, warns the user at every startup
	 */
	@Hidden
	CHECK_AVAILABILITY_OF_ALL_TOOLS_ON_STARTUP("com.melnevo.check-availability-of-all-tools"),

	/**
	 * 	If true, keeps display of legacy API endpoints in the Swagger UI so that they can still be
	 * 	used despite being marked as deprecated
	 */
	ENABLE_LEGACY_API("com.melnevo.legacy-api.enabled"),

	/**
	 * If true, enables the usage of deprecated API endpoints.
	 */
	ENABLE_DEPRECATED_API("com.melnevo.deprecated-api.enabled"),

	/** If true displays the Portfolio Overview in the UI **/
	PORTFOLIO_OVERVIEW("com.melnevo.portfolio.overview.enabled"),

	/** If true displays the Security View in the UI **/
	SECURITY_VIEW("com.melnevo.security-view.enabled"),

	/** If true, displays the "ServiceNow Export" button for Security Findings in the project view */
	SECURITY_VIEW_SERVICE_NOW_EXPORT("com.melnevo.security-view.service-now.export.enabled"),

	/** If true, uses a compatibility mode for preparation of build script **/
	BMW_BUILD_SCRIPT_COMPATIBILITY_MODE("com.melnevo.bmw.build-script-compatibility"),

	/** If true, allows sending notifications for in progress merge request reviews **/
	ENABLE_MERGE_REQUEST_ANALYSIS_IN_PROGRESS_NOTIFICATION("com.melnevo.merge-request-analysis-in-progress-notification.enabled"),

	/** If true, allows the metric badges in Gitlab **/
	ENABLE_GITLAB_METRIC_BADGES("com.melnevo.gitlab-metric-badges.enabled"),

	/** If true, displays the creation of GitLab Projects in the Wizard. Always enabled in dev mode. */
	ENABLE_GITLAB_PROJECT_CREATION_WIZARD("com.melnevo.gitlab-project-creation-wizard.enabled") {
		// This override also makes the constant an anonymous subclass, so getDeclaringClass(), not
		// getClass(), gives the enum type.
		@Override
		public boolean isEnabled() {
			// Same rule as ENABLE_PROJECT_WIZARD: the toggle is on if its own property is true or
			// if ENABLE_DEV_MODE is enabled. It can only be switched off when dev mode is off too.
			return super.isEnabled() || ENABLE_DEV_MODE.isEnabled();
		}
	},

	/** Hides the metric badges in the given project's merge requests if an assessed metric got a "N/A" or "0" score **/
	HIDE_METRIC_BADGES_WITH_ZERO_OR_NA("com.melnevo.merge-requests.metrics.hide-zero-or-na"),

	/** Enables the configuration of a binary size element node filter on the binary elements configuration page. */
	ENABLE_BINARY_SIZE_ELEMENT_FINDINGS_FILTERING("com.melnevo.enable-binary-size-element-finding-filtering"),

	/** If enabled, enables deletion of partitions for external storage backends in maintenance server job */
	ENABLE_DELETE_PARTITIONS_WITHOUT_UPLOADS_FOR_EXTERNAL_STORAGE("com.melnevo.enable-delete-partitions-storage-backend"),

	/** Disables the usage of an individual test implementation index and the related UI pages */
	DISABLE_INDEX_TEST_IMPLEMENTATIONS_FOR_TEST_SELECTION(
			"com.melnevo.test-selection.index-test-implementations.disable"),

	/** Show findings that are created with an Cppcheck Premium license instead of the regular emulated once
	 * 	by showing the 'premium' icon by default
	 */
	CPPCHECK_PREMIUM_LICENSED("com.melnevo.cppcheck-premium-licensed"),

	/** If enabled, customer satisfaction dialog is allowed to be opened */
	ENABLE_CUSTOMER_SATISFACTION_DIALOG("com.melnevo.customer-satisfaction-dialog"),

	/** If enabled, experimental binary size checks will run for TypeScript projects. */
	ENABLE_EXPERIMENTAL_BINARY_SIZE_CHECKS("com.melnevo.enable-experimental-checks.binary-size"),

	/** Enable the clang-tidy and cppcheck analysers to use compilation database cross file analysis capability  */
	ENABLE_CLANG_TIDY_CPPCHECK_CROSS_FILE_ANALYSIS("com.melnevo.experimental.enable_cross_file_analysis"),

	/** Enable support to forward the standard library during a "Build" based analysis */
	ENABLE_CPPCHECK_STANDARD_LIBRARY_FORWARDING("com.melnevo.enable_cppcheck_standard_library_forwarding"),

	/** Disables the JNI checks in the clang-tidy analyser */
	DISABLE_CLANG_JNI_CHECKS("com.melnevo.disable-clang-jni-checks"),

	/** Disables the configuration of external storage */
	DISABLE_EXTERNAL_STORAGE_CONFIGURATION("com.melnevo.external-storage.disable-user-configuration"),

	/** If set to true configuration option for running a custom command for credentials in S3 storage will be shown in GUI */
	SHOW_S3_CREDENTIALS_PROCESS_OPTION("com.melnevo.feature-toggle.show-s3-credentials-process"),

	/** Enables customer-specific ai features, currently: RCA */
	@Hidden
	APPLE_AI_SUPPORT("com.melnevo.customers.enable-apple-ai-support"),

	/** Whether each branch pointer upload should be stored in the branch_pointer_history table */
	ENABLE_BRANCH_POINTER_HISTORY_RECORDING("com.melnevo.branching.enable-branch-pointer-history"),

	/** Enables pulling merge request data from webhook payloads */
	ENABLE_PULLING_MERGE_REQUEST_DATA_FROM_WEBHOOK_PAYLOADS("com.melnevo.pulling-merge-request-data-from-webhook-payloads"),

	/** When the feature toggle is set to true, then the "Is MATLAB Opaque Library" option is shown in the project options tab,
	 *  which allows nodes representing a MATLAB opaque library to be manually tagged as such. The tagged MATLAB libraries are then
	 *  treated in a special way for better performance. */
	PROJECT_OPTIONS_SHOW_SIMULINK_OPAQUE_LIBRARY_OPTION("com.melnevo.project-options.show-simulink-opaque-library-option"),

	/**
	 * Enables the AI merge request review feature in Azure DevOps and GitLab.
	 * Note that this requires a Melnevo license with the AI support enabled.
	 * **/
	 ENABLE_AI_MERGE_REQUEST_REVIEW("com.melnevo.ai.merge-request.review.enabled"),

	/**
	 * Enables the new branching implementation.
	 */
	BRANCHING_2("com.melnevo.branching-2.enabled"),

	/** If true, enables the webhook health monitoring reporting in shadow mode (i.e., no alerts are created) **/
	ENABLE_WEBHOOK_HEALTH_MONITORING_IN_SHADOW_MODE("com.melnevo.webhook-health-monitoring-in-shadow-mode.enabled"),

	/**
	 * Set to true to disable non-code metrics descriptions.
	 */
	DISABLE_NONE_CODE_METRIC_DESCRIPTION("com.melnevo.disable-non-code-metrics-description"),

	/**
	 * If enabled, additional configuration options will be shown on Service Now page at the Project Option screen.
	 */
	SERVICE_NOW_PROJECT_OPTIONS("com.melnevo.service-now.project-options");

	/** the id of the feature toggle */
	private final String id;

	/** Finds a feature toggle by id (or empty if none). */
	public static Optional<EFeatureToggle> findById(String id) {
		// This is a linear scan over values() in declaration order, and the first match wins if
		// two constants share an id. A null argument yields an empty Optional, because
		// id.equals(null) is false rather than throwing.
		return Arrays.stream(values()).filter(toggle -> toggle.id.equals(id)).findFirst();
	}

	/** Constructor */
	EFeatureToggle(String id) {
		// The id is kept unchanged and used as the exact system property key, both for reading in
		// isEnabled and for writing in setFeatureToggle.
		this.id = id;
	}

	/**
	 * Returns whether Melnevo should be in (Javascript) dev-server mode, i.e. whether
	 * {@link #ENABLE_DEV_MODE} is enabled. Production use should never have this feature toggle set.
	 */
	public static boolean isInUiDevServerMode() {
		// This is the same check as ENABLE_DEV_MODE.isEnabled(). The same flag also forces
		// ENABLE_PROJECT_WIZARD and ENABLE_GITLAB_PROJECT_CREATION_WIZARD on.
		return EFeatureToggle.ENABLE_DEV_MODE.isEnabled();
	}

	/** Returns true if the feature is enabled via system properties. */
	public boolean isEnabled() {
		// Boolean.parseBoolean returns true only for "true" in any letter case, for example "TRUE"
		// or "True". Null and any other text, such as "yes", "1" or " true", give false, so an
		// unset or mistyped property leaves the toggle disabled. The property is read on every
		// call, so a change takes effect on the next check without restarting.
		return Boolean.parseBoolean(SystemProperties.get(id));
	}

	/** Gets the identifier. */
	public String getId() {
		// This returns the system property key that this toggle reads and writes. findById matches
		// against it exactly.
		return id;
	}

	/** Sets the feature toggle for tests. Never use this in non-test code. */
	@TestOnly
	public void setFeatureToggle(boolean value) {
		// This writes "true" or "false", which isEnabled parses back to the same value. For
		// constants that override isEnabled, passing false does not turn them off while
		// ENABLE_DEV_MODE is set. The value is stored as a property, so it stays in place for
		// later checks until it is set again.
		SystemProperties.set(id, Boolean.toString(value));
	}
}
