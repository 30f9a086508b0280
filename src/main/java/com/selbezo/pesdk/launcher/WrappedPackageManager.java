/*
 * Forwards PackageManager calls to a manager held in one field, passing each argument as received
 * and returning the wrapped result unchanged. A subclass can then alter a few calls while the rest
 * behave like the wrapped manager. No override calls another method on this object; each goes
 * straight to `wrapped`. So overriding one method changes neither its overloads nor related
 * lookups such as icons, labels or launch intents. The only shared state is the `wrapped`
 * reference, which is read afresh on every call.
 */
package com.selbezo.pesdk.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.InstantAppInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.IntentFilterVerificationInfo;
import android.content.pm.KeySet;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.VerifierDeviceIdentity;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.UserHandle;
import android.os.storage.VolumeInfo;
import java.util.List;

/**
 * A PackageManager that hands every call to the one it wraps; subclasses override the calls
 * they change.
 */
public class WrappedPackageManager extends PackageManager {
    /**
     * Target of every forwarded call, read at call time rather than cached. A subclass that
     * assigns a new manager here redirects all later calls, including removals of listeners that
     * were registered with the old one.
     */
    protected PackageManager wrapped;

    /**
     * Stores the manager without a check. A null argument is accepted here and only fails, with a
     * NullPointerException, on the first forwarded call.
     */
    public WrappedPackageManager(PackageManager wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * The two getPackageInfo overloads and getPackageInfoAsUser are separate forwards. A subclass
     * that alters package lookup must override each of them.
     */
    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        // A NameNotFoundException from the wrapped manager is not caught, so callers see the same
        // failure they would get without the wrapper.
        return wrapped.getPackageInfo(packageName, flags);
    }

    @Override
    public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int flags) throws NameNotFoundException {
        return wrapped.getPackageInfo(versionedPackage, flags);
    }

    /**
     * The user id is passed on untouched; the wrapper applies no user of its own.
     */
    @Override
    public PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId) throws NameNotFoundException {
        return wrapped.getPackageInfoAsUser(packageName, flags, userId);
    }

    /**
     * The caller's array reference is handed on without being copied here, and the returned array
     * is the wrapped manager's own.
     */
    @Override
    public String[] currentToCanonicalPackageNames(String[] packageNames) {
        return wrapped.currentToCanonicalPackageNames(packageNames);
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] packageNames) {
        return wrapped.canonicalToCurrentPackageNames(packageNames);
    }

    /**
     * The launch intent is resolved entirely in the wrapped manager, not through getPackageInfo or
     * queryIntentActivities on this object, so overriding those leaves the intent unchanged.
     */
    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        return wrapped.getLaunchIntentForPackage(packageName);
    }

    /**
     * The leanback and car variants forward on their own in the same way, so each needs its own
     * override if launch intents are to be altered.
     */
    @Override
    public Intent getLeanbackLaunchIntentForPackage(String packageName) {
        return wrapped.getLeanbackLaunchIntentForPackage(packageName);
    }

    @Override
    public Intent getCarLaunchIntentForPackage(String packageName) {
        return wrapped.getCarLaunchIntentForPackage(packageName);
    }

    /**
     * The gid arrays come back as the wrapped manager returns them; overriding getPackageUid does
     * not affect them.
     */
    @Override
    public int[] getPackageGids(String packageName) throws NameNotFoundException {
        return wrapped.getPackageGids(packageName);
    }

    @Override
    public int[] getPackageGids(String packageName, int flags) throws NameNotFoundException {
        return wrapped.getPackageGids(packageName, flags);
    }

    @Override
    public int getPackageUid(String packageName, int flags) throws NameNotFoundException {
        return wrapped.getPackageUid(packageName, flags);
    }

    /**
     * None of the three uid lookups calls another on this object; the AsUser forms with and
     * without flags are separate forwards.
     */
    @Override
    public int getPackageUidAsUser(String packageName, int userId) throws NameNotFoundException {
        return wrapped.getPackageUidAsUser(packageName, userId);
    }

    @Override
    public int getPackageUidAsUser(String packageName, int flags, int userId) throws NameNotFoundException {
        return wrapped.getPackageUidAsUser(packageName, flags, userId);
    }

    /**
     * Any NameNotFoundException raised for an unknown permission or permission group propagates
     * unchanged.
     */
    @Override
    public PermissionInfo getPermissionInfo(String permName, int flags) throws NameNotFoundException {
        return wrapped.getPermissionInfo(permName, flags);
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String permissionGroup, int flags) throws NameNotFoundException {
        return wrapped.queryPermissionsByGroup(permissionGroup, flags);
    }

    /**
     * No-argument device queries keep no cached value here, so each call asks the wrapped manager
     * again.
     */
    @Override
    public boolean arePermissionsIndividuallyControlled() {
        return wrapped.arePermissionsIndividuallyControlled();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        return wrapped.isWirelessConsentModeEnabled();
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String groupName, int flags) throws NameNotFoundException {
        return wrapped.getPermissionGroupInfo(groupName, flags);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return wrapped.getAllPermissionGroups(flags);
    }

    /**
     * Icon, label and resource methods further down do not route through this method or its AsUser
     * form, so overriding these alone does not change what those return.
     */
    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws NameNotFoundException {
        return wrapped.getApplicationInfo(packageName, flags);
    }

    @Override
    public ApplicationInfo getApplicationInfoAsUser(String packageName, int flags, int userId) throws NameNotFoundException {
        return wrapped.getApplicationInfoAsUser(packageName, flags, userId);
    }

    /**
     * The four component lookups forward one to one, each passing the ComponentName reference
     * unchanged.
     */
    @Override
    public ActivityInfo getActivityInfo(ComponentName component, int flags) throws NameNotFoundException {
        return wrapped.getActivityInfo(component, flags);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName component, int flags) throws NameNotFoundException {
        return wrapped.getReceiverInfo(component, flags);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName component, int flags) throws NameNotFoundException {
        return wrapped.getServiceInfo(component, flags);
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName component, int flags) throws NameNotFoundException {
        return wrapped.getProviderInfo(component, flags);
    }

    /**
     * The returned list is neither copied nor filtered here. A subclass that hides packages must
     * override this method, getPackagesHoldingPermissions and getInstalledPackagesAsUser
     * separately.
     */
    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        return wrapped.getInstalledPackages(flags);
    }

    @Override
    public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags) {
        return wrapped.getPackagesHoldingPermissions(permissions, flags);
    }

    @Override
    public List<PackageInfo> getInstalledPackagesAsUser(int flags, int userId) {
        return wrapped.getInstalledPackagesAsUser(flags, userId);
    }

    /**
     * Returns the wrapped manager's grant result, PERMISSION_GRANTED or PERMISSION_DENIED, with no
     * adjustment.
     */
    @Override
    public int checkPermission(String permName, String packageName) {
        return wrapped.checkPermission(permName, packageName);
    }

    @Override
    public boolean isPermissionRevokedByPolicy(String permName, String packageName) {
        return wrapped.isPermissionRevokedByPolicy(permName, packageName);
    }

    /**
     * Permission changes are made by the wrapped manager alone; the wrapper records nothing, so
     * there is no local state to keep in step.
     */
    @Override
    public boolean addPermission(PermissionInfo info) {
        return wrapped.addPermission(info);
    }

    @Override
    public boolean addPermissionAsync(PermissionInfo info) {
        return wrapped.addPermissionAsync(info);
    }

    /**
     * Void forwards like this one have no result; their only effect is whatever the wrapped
     * manager does with the arguments.
     */
    @Override
    public void removePermission(String permName) {
        wrapped.removePermission(permName);
    }

    /**
     * Grant and revoke pass the same UserHandle reference on, with no user substituted.
     */
    @Override
    public void grantRuntimePermission(String packageName, String permName, UserHandle user) {
        wrapped.grantRuntimePermission(packageName, permName, user);
    }

    @Override
    public void revokeRuntimePermission(String packageName, String permName, UserHandle user) {
        wrapped.revokeRuntimePermission(packageName, permName, user);
    }

    @Override
    public int getPermissionFlags(String permName, String packageName, UserHandle user) {
        return wrapped.getPermissionFlags(permName, packageName, user);
    }

    /**
     * flagMask and flagValues are passed as given, so the wrapped manager alone decides which bits
     * change.
     */
    @Override
    public void updatePermissionFlags(String permName, String packageName, int flagMask, int flagValues, UserHandle user) {
        wrapped.updatePermissionFlags(permName, packageName, flagMask, flagValues, user);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permName) {
        return wrapped.shouldShowRequestPermissionRationale(permName);
    }

    /**
     * The name and uid forms of checkSignatures forward separately, so changing signature
     * comparison means overriding both.
     */
    @Override
    public int checkSignatures(String pkg1, String pkg2) {
        return wrapped.checkSignatures(pkg1, pkg2);
    }

    @Override
    public int checkSignatures(int uid1, int uid2) {
        return wrapped.checkSignatures(uid1, uid2);
    }

    /**
     * Whatever the wrapped manager returns for the uid, including null, reaches the caller.
     */
    @Override
    public String[] getPackagesForUid(int uid) {
        return wrapped.getPackagesForUid(uid);
    }

    @Override
    public String getNameForUid(int uid) {
        return wrapped.getNameForUid(uid);
    }

    /**
     * The uid array is passed by reference, and the name array comes back in the order the wrapped
     * manager produces.
     */
    @Override
    public String[] getNamesForUids(int[] uids) {
        return wrapped.getNamesForUids(uids);
    }

    @Override
    public int getUidForSharedUser(String sharedUserName) throws NameNotFoundException {
        return wrapped.getUidForSharedUser(sharedUserName);
    }

    /**
     * As with the package lists, the application lists are returned exactly as received.
     */
    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        return wrapped.getInstalledApplications(flags);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplicationsAsUser(int flags, int userId) {
        return wrapped.getInstalledApplicationsAsUser(flags, userId);
    }

    /**
     * Instant app queries and cookie calls all target the wrapped manager. The cookie read by
     * getInstantAppCookie is therefore whatever that manager stored through updateInstantAppCookie
     * or setInstantAppCookie.
     */
    @Override
    public List<InstantAppInfo> getInstantApps() {
        return wrapped.getInstantApps();
    }

    @Override
    public Drawable getInstantAppIcon(String packageName) {
        return wrapped.getInstantAppIcon(packageName);
    }

    @Override
    public boolean isInstantApp() {
        return wrapped.isInstantApp();
    }

    @Override
    public boolean isInstantApp(String packageName) {
        return wrapped.isInstantApp(packageName);
    }

    @Override
    public int getInstantAppCookieMaxBytes() {
        return wrapped.getInstantAppCookieMaxBytes();
    }

    /**
     * Neither cookie size limit is derived from the other here; each forwards on its own.
     */
    @Override
    public int getInstantAppCookieMaxSize() {
        return wrapped.getInstantAppCookieMaxSize();
    }

    @Override
    public byte[] getInstantAppCookie() {
        return wrapped.getInstantAppCookie();
    }

    @Override
    public void clearInstantAppCookie() {
        wrapped.clearInstantAppCookie();
    }

    /**
     * The cookie byte array is handed over by reference and is not copied here.
     */
    @Override
    public void updateInstantAppCookie(byte[] cookie) {
        wrapped.updateInstantAppCookie(cookie);
    }

    @Override
    public boolean setInstantAppCookie(byte[] cookie) {
        // The boolean reports the wrapped manager's outcome; the wrapper adds no check of its own.
        return wrapped.setInstantAppCookie(cookie);
    }

    /**
     * Shared library queries return the wrapped manager's arrays and lists without filtering.
     */
    @Override
    public String[] getSystemSharedLibraryNames() {
        return wrapped.getSystemSharedLibraryNames();
    }

    @Override
    public List<SharedLibraryInfo> getSharedLibraries(int flags) {
        return wrapped.getSharedLibraries(flags);
    }

    @Override
    public List<SharedLibraryInfo> getSharedLibrariesAsUser(int flags, int userId) {
        return wrapped.getSharedLibrariesAsUser(flags, userId);
    }

    @Override
    public String getServicesSystemSharedLibraryPackageName() {
        return wrapped.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public String getSharedSystemSharedLibraryPackageName() {
        return wrapped.getSharedSystemSharedLibraryPackageName();
    }

    /**
     * The sequence number is passed through unchanged, so change tracking belongs wholly to the
     * wrapped manager.
     */
    @Override
    public ChangedPackages getChangedPackages(int sequenceNumber) {
        return wrapped.getChangedPackages(sequenceNumber);
    }

    /**
     * The two hasSystemFeature overloads are separate, so overriding the one-argument form does
     * not affect the versioned one.
     */
    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return wrapped.getSystemAvailableFeatures();
    }

    @Override
    public boolean hasSystemFeature(String featureName) {
        return wrapped.hasSystemFeature(featureName);
    }

    @Override
    public boolean hasSystemFeature(String featureName, int version) {
        return wrapped.hasSystemFeature(featureName, version);
    }

    /**
     * The caller's Intent object is passed on; the wrapper neither resolves nor rewrites it.
     */
    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        return wrapped.resolveActivity(intent, flags);
    }

    @Override
    public ResolveInfo resolveActivityAsUser(Intent intent, int flags, int userId) {
        return wrapped.resolveActivityAsUser(intent, flags, userId);
    }

    /**
     * resolveActivity does not call any of the activity queries here. An override that hides an
     * activity from queries must therefore also cover resolveActivity and the AsUser forms.
     */
    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        return wrapped.queryIntentActivities(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentActivitiesAsUser(Intent intent, int flags, int userId) {
        return wrapped.queryIntentActivitiesAsUser(intent, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
        return wrapped.queryIntentActivityOptions(caller, specifics, intent, flags);
    }

    /**
     * Broadcast receiver queries follow the same pattern as activity queries, with a plain form
     * and an AsUser form.
     */
    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        return wrapped.queryBroadcastReceivers(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceiversAsUser(Intent intent, int flags, int userId) {
        return wrapped.queryBroadcastReceiversAsUser(intent, flags, userId);
    }

    /**
     * Nothing here links resolveService to queryIntentServices; each of the four service calls
     * forwards independently.
     */
    @Override
    public ResolveInfo resolveService(Intent intent, int flags) {
        return wrapped.resolveService(intent, flags);
    }

    @Override
    public ResolveInfo resolveServiceAsUser(Intent intent, int flags, int userId) {
        return wrapped.resolveServiceAsUser(intent, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        return wrapped.queryIntentServices(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentServicesAsUser(Intent intent, int flags, int userId) {
        return wrapped.queryIntentServicesAsUser(intent, flags, userId);
    }

    /**
     * Content provider lookups by Intent, by authority and by process name are all independent
     * forwards.
     */
    @Override
    public List<ResolveInfo> queryIntentContentProvidersAsUser(Intent intent, int flags, int userId) {
        return wrapped.queryIntentContentProvidersAsUser(intent, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags) {
        return wrapped.queryIntentContentProviders(intent, flags);
    }

    @Override
    public ProviderInfo resolveContentProvider(String authority, int flags) {
        return wrapped.resolveContentProvider(authority, flags);
    }

    @Override
    public ProviderInfo resolveContentProviderAsUser(String authority, int flags, int userId) {
        return wrapped.resolveContentProviderAsUser(authority, flags, userId);
    }

    @Override
    public List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        return wrapped.queryContentProviders(processName, uid, flags);
    }

    /**
     * A NameNotFoundException from the instrumentation lookup propagates; the query form forwards
     * the target package as given.
     */
    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName className, int flags) throws NameNotFoundException {
        return wrapped.getInstrumentationInfo(className, flags);
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags) {
        return wrapped.queryInstrumentation(targetPackage, flags);
    }

    /**
     * No drawable is cached here, so every call reaches the wrapped manager.
     */
    @Override
    public Drawable getDrawable(String packageName, int resid, ApplicationInfo appInfo) {
        return wrapped.getDrawable(packageName, resid, appInfo);
    }

    /**
     * Icon, banner and logo getters come in ComponentName and Intent forms. Overriding one form
     * leaves the other returning the wrapped manager's drawable.
     */
    @Override
    public Drawable getActivityIcon(ComponentName activityName) throws NameNotFoundException {
        return wrapped.getActivityIcon(activityName);
    }

    @Override
    public Drawable getActivityIcon(Intent intent) throws NameNotFoundException {
        return wrapped.getActivityIcon(intent);
    }

    @Override
    public Drawable getActivityBanner(ComponentName activityName) throws NameNotFoundException {
        return wrapped.getActivityBanner(activityName);
    }

    @Override
    public Drawable getActivityBanner(Intent intent) throws NameNotFoundException {
        return wrapped.getActivityBanner(intent);
    }

    /**
     * The fallback icon is the wrapped manager's, with no substitution.
     */
    @Override
    public Drawable getDefaultActivityIcon() {
        return wrapped.getDefaultActivityIcon();
    }

    /**
     * The ApplicationInfo form uses the caller's object as given. The String form looks the
     * package up inside the wrapped manager, not through getApplicationInfo on this object.
     */
    @Override
    public Drawable getApplicationIcon(ApplicationInfo info) {
        return wrapped.getApplicationIcon(info);
    }

    @Override
    public Drawable getApplicationIcon(String packageName) throws NameNotFoundException {
        return wrapped.getApplicationIcon(packageName);
    }

    @Override
    public Drawable getApplicationBanner(ApplicationInfo info) {
        return wrapped.getApplicationBanner(info);
    }

    @Override
    public Drawable getApplicationBanner(String packageName) throws NameNotFoundException {
        return wrapped.getApplicationBanner(packageName);
    }

    @Override
    public Drawable getActivityLogo(ComponentName activityName) throws NameNotFoundException {
        return wrapped.getActivityLogo(activityName);
    }

    @Override
    public Drawable getActivityLogo(Intent intent) throws NameNotFoundException {
        return wrapped.getActivityLogo(intent);
    }

    @Override
    public Drawable getApplicationLogo(ApplicationInfo info) {
        return wrapped.getApplicationLogo(info);
    }

    @Override
    public Drawable getApplicationLogo(String packageName) throws NameNotFoundException {
        return wrapped.getApplicationLogo(packageName);
    }

    /**
     * The input drawable and user are forwarded as given; any badge is applied by the wrapped
     * manager.
     */
    @Override
    public Drawable getUserBadgedIcon(Drawable icon, UserHandle user) {
        return wrapped.getUserBadgedIcon(icon, user);
    }

    /**
     * The same Rect reference and an unchanged badgeDensity reach the wrapped manager.
     */
    @Override
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle user, Rect badgeLocation, int badgeDensity) {
        return wrapped.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity);
    }

    @Override
    public Drawable getUserBadgeForDensity(UserHandle user, int density) {
        return wrapped.getUserBadgeForDensity(user, density);
    }

    @Override
    public Drawable getUserBadgeForDensityNoBackground(UserHandle user, int density) {
        return wrapped.getUserBadgeForDensityNoBackground(user, density);
    }

    @Override
    public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user) {
        return wrapped.getUserBadgedLabel(label, user);
    }

    /**
     * Text and XML resource lookups forward the same package, id and ApplicationInfo.
     */
    @Override
    public CharSequence getText(String packageName, int resid, ApplicationInfo appInfo) {
        return wrapped.getText(packageName, resid, appInfo);
    }

    /**
     * The XmlResourceParser returned is the wrapped manager's; closing it remains the caller's
     * job.
     */
    @Override
    public XmlResourceParser getXml(String packageName, int resid, ApplicationInfo appInfo) {
        return wrapped.getXml(packageName, resid, appInfo);
    }

    @Override
    public CharSequence getApplicationLabel(ApplicationInfo info) {
        return wrapped.getApplicationLabel(info);
    }

    /**
     * Resource lookups propagate NameNotFoundException unchanged. The String and ApplicationInfo
     * forms of getResourcesForApplication are separate forwards.
     */
    @Override
    public Resources getResourcesForActivity(ComponentName activityName) throws NameNotFoundException {
        return wrapped.getResourcesForActivity(activityName);
    }

    @Override
    public Resources getResourcesForApplication(ApplicationInfo app) throws NameNotFoundException {
        return wrapped.getResourcesForApplication(app);
    }

    @Override
    public Resources getResourcesForApplication(String packageName) throws NameNotFoundException {
        return wrapped.getResourcesForApplication(packageName);
    }

    @Override
    public Resources getResourcesForApplicationAsUser(String packageName, int userId) throws NameNotFoundException {
        return wrapped.getResourcesForApplicationAsUser(packageName, userId);
    }

    /**
     * The two installExistingPackage overloads and the AsUser form each forward on their own, with
     * installReason passed as given.
     */
    @Override
    public int installExistingPackage(String packageName) throws NameNotFoundException {
        return wrapped.installExistingPackage(packageName);
    }

    @Override
    public int installExistingPackage(String packageName, int installReason) throws NameNotFoundException {
        return wrapped.installExistingPackage(packageName, installReason);
    }

    @Override
    public int installExistingPackageAsUser(String packageName, int userId) throws NameNotFoundException {
        return wrapped.installExistingPackageAsUser(packageName, userId);
    }

    /**
     * Verification ids and codes pass through; no record of pending verifications is kept here.
     */
    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        wrapped.verifyPendingInstall(id, verificationCode);
    }

    /**
     * The long delay in milliseconds is passed on without a range check.
     */
    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        wrapped.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    /**
     * The failedDomains list reference is passed as given.
     */
    @Override
    public void verifyIntentFilter(int verificationId, int verificationCode, List<String> failedDomains) {
        wrapped.verifyIntentFilter(verificationId, verificationCode, failedDomains);
    }

    @Override
    public int getIntentVerificationStatusAsUser(String packageName, int userId) {
        return wrapped.getIntentVerificationStatusAsUser(packageName, userId);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(String packageName, int status, int userId) {
        return wrapped.updateIntentVerificationStatusAsUser(packageName, status, userId);
    }

    /**
     * Verification and filter lists come back unfiltered.
     */
    @Override
    public List<IntentFilterVerificationInfo> getIntentFilterVerifications(String packageName) {
        return wrapped.getIntentFilterVerifications(packageName);
    }

    @Override
    public List<IntentFilter> getAllIntentFilters(String packageName) {
        return wrapped.getAllIntentFilters(packageName);
    }

    /**
     * Get and set both reach the same wrapped manager with the given user id, so a value set
     * through this wrapper reads back through it.
     */
    @Override
    public String getDefaultBrowserPackageNameAsUser(int userId) {
        return wrapped.getDefaultBrowserPackageNameAsUser(userId);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(String packageName, int userId) {
        return wrapped.setDefaultBrowserPackageNameAsUser(packageName, userId);
    }

    /**
     * Any failure inside the wrapped manager surfaces only as whatever exception it throws, since
     * these setters return nothing.
     */
    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {
        wrapped.setInstallerPackageName(targetPackage, installerPackageName);
    }

    @Override
    public void setUpdateAvailable(String packageName, boolean updateAvailable) {
        wrapped.setUpdateAvailable(packageName, updateAvailable);
    }

    /**
     * The observer is passed on, so any callback comes from the wrapped manager; this class never
     * calls it.
     */
    @Override
    public void deletePackage(String packageName, IPackageDeleteObserver observer, int flags) {
        wrapped.deletePackage(packageName, observer, flags);
    }

    @Override
    public void deletePackageAsUser(String packageName, IPackageDeleteObserver observer, int flags, int userId) {
        wrapped.deletePackageAsUser(packageName, observer, flags, userId);
    }

    @Override
    public String getInstallerPackageName(String packageName) {
        return wrapped.getInstallerPackageName(packageName);
    }

    /**
     * Data and cache clearing hand the observer over in the same way. The AsUser cache form takes
     * userId before the observer.
     */
    @Override
    public void clearApplicationUserData(String packageName, IPackageDataObserver observer) {
        wrapped.clearApplicationUserData(packageName, observer);
    }

    @Override
    public void deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {
        wrapped.deleteApplicationCacheFiles(packageName, observer);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(String packageName, int userId, IPackageDataObserver observer) {
        wrapped.deleteApplicationCacheFilesAsUser(packageName, userId, observer);
    }

    /**
     * freeStorageSize is a long byte count and, like volumeUuid, is forwarded unchanged.
     */
    @Override
    public void freeStorageAndNotify(String volumeUuid, long freeStorageSize, IPackageDataObserver observer) {
        wrapped.freeStorageAndNotify(volumeUuid, freeStorageSize, observer);
    }

    @Override
    public void freeStorage(String volumeUuid, long freeStorageSize, IntentSender pi) {
        wrapped.freeStorage(volumeUuid, freeStorageSize, pi);
    }

    /**
     * Size information reaches the caller only through the observer, which the wrapped manager
     * calls.
     */
    @Override
    public void getPackageSizeInfoAsUser(String packageName, int userId, IPackageStatsObserver observer) {
        wrapped.getPackageSizeInfoAsUser(packageName, userId, observer);
    }

    /**
     * Preferred package and activity settings live in the wrapped manager; add, replace and clear
     * change nothing locally.
     */
    @Override
    public void addPackageToPreferred(String packageName) {
        wrapped.addPackageToPreferred(packageName);
    }

    @Override
    public void removePackageFromPreferred(String packageName) {
        wrapped.removePackageFromPreferred(packageName);
    }

    @Override
    public List<PackageInfo> getPreferredPackages(int flags) {
        return wrapped.getPreferredPackages(flags);
    }

    @Override
    public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        wrapped.addPreferredActivity(filter, match, set, activity);
    }

    @Override
    public void replacePreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        wrapped.replacePreferredActivity(filter, match, set, activity);
    }

    @Override
    public void clearPackagePreferredActivities(String packageName) {
        wrapped.clearPackagePreferredActivities(packageName);
    }

    /**
     * The caller's outFilters and outActivities lists are passed by reference, so the wrapped
     * manager fills them in place; the int is its result.
     */
    @Override
    public int getPreferredActivities(List<IntentFilter> outFilters, List<ComponentName> outActivities, String packageName) {
        return wrapped.getPreferredActivities(outFilters, outActivities, packageName);
    }

    /**
     * outActivities is filled in place by the wrapped manager, and the returned ComponentName is
     * its answer.
     */
    @Override
    public ComponentName getHomeActivities(List<ResolveInfo> outActivities) {
        return wrapped.getHomeActivities(outActivities);
    }

    /**
     * Component and application enabled states are set and read on the same wrapped manager. A
     * value set here reads back here, provided `wrapped` is not reassigned between the calls.
     */
    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
        wrapped.setComponentEnabledSetting(componentName, newState, flags);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return wrapped.getComponentEnabledSetting(componentName);
    }

    @Override
    public void setApplicationEnabledSetting(String packageName, int newState, int flags) {
        wrapped.setApplicationEnabledSetting(packageName, newState, flags);
    }

    @Override
    public int getApplicationEnabledSetting(String packageName) {
        return wrapped.getApplicationEnabledSetting(packageName);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int userId) {
        wrapped.flushPackageRestrictionsAsUser(userId);
    }

    /**
     * The hidden-setting get and set pass the same UserHandle, and the boolean comes back as
     * returned.
     */
    @Override
    public boolean setApplicationHiddenSettingAsUser(String packageName, boolean hidden, UserHandle user) {
        return wrapped.setApplicationHiddenSettingAsUser(packageName, hidden, user);
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(String packageName, UserHandle user) {
        return wrapped.getApplicationHiddenSettingAsUser(packageName, user);
    }

    @Override
    public boolean isSafeMode() {
        return wrapped.isSafeMode();
    }

    /**
     * Add and remove reach the wrapped manager with the same listener object. Removal matches
     * registration only while `wrapped` still points at the manager that received the add.
     */
    @Override
    public void addOnPermissionsChangeListener(OnPermissionsChangedListener listener) {
        wrapped.addOnPermissionsChangeListener(listener);
    }

    @Override
    public void removeOnPermissionsChangeListener(OnPermissionsChangedListener listener) {
        wrapped.removeOnPermissionsChangeListener(listener);
    }

    /**
     * Key set lookups and the isSignedBy checks forward separately, using the passed KeySet as
     * given.
     */
    @Override
    public KeySet getKeySetByAlias(String packageName, String alias) {
        return wrapped.getKeySetByAlias(packageName, alias);
    }

    @Override
    public KeySet getSigningKeySet(String packageName) {
        return wrapped.getSigningKeySet(packageName);
    }

    @Override
    public boolean isSignedBy(String packageName, KeySet ks) {
        return wrapped.isSignedBy(packageName, ks);
    }

    @Override
    public boolean isSignedByExactly(String packageName, KeySet ks) {
        return wrapped.isSignedByExactly(packageName, ks);
    }

    @Override
    public boolean isPackageSuspendedForUser(String packageName, int userId) {
        return wrapped.isPackageSuspendedForUser(packageName, userId);
    }

    @Override
    public void setApplicationCategoryHint(String packageName, int categoryHint) {
        wrapped.setApplicationCategoryHint(packageName, categoryHint);
    }

    @Override
    public int getMoveStatus(int moveId) {
        return wrapped.getMoveStatus(moveId);
    }

    /**
     * The Handler travels with the callback, so the wrapped manager decides where move callbacks
     * run; unregistering goes to whatever `wrapped` holds at that moment.
     */
    @Override
    public void registerMoveCallback(MoveCallback callback, Handler handler) {
        wrapped.registerMoveCallback(callback, handler);
    }

    @Override
    public void unregisterMoveCallback(MoveCallback callback) {
        wrapped.unregisterMoveCallback(callback);
    }

    /**
     * Move calls return the wrapped manager's int without interpretation.
     */
    @Override
    public int movePackage(String packageName, VolumeInfo vol) {
        return wrapped.movePackage(packageName, vol);
    }

    @Override
    public VolumeInfo getPackageCurrentVolume(ApplicationInfo app) {
        return wrapped.getPackageCurrentVolume(app);
    }

    @Override
    public List<VolumeInfo> getPackageCandidateVolumes(ApplicationInfo app) {
        return wrapped.getPackageCandidateVolumes(app);
    }

    @Override
    public int movePrimaryStorage(VolumeInfo vol) {
        return wrapped.movePrimaryStorage(vol);
    }

    @Override
    public VolumeInfo getPrimaryStorageCurrentVolume() {
        return wrapped.getPrimaryStorageCurrentVolume();
    }

    @Override
    public List<VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return wrapped.getPrimaryStorageCandidateVolumes();
    }

    /**
     * The result reflects the wrapped manager at each call; nothing is stored here.
     */
    @Override
    public VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return wrapped.getVerifierDeviceIdentity();
    }

    @Override
    public boolean isUpgrade() {
        return wrapped.isUpgrade();
    }

    /**
     * The PackageInstaller belongs to the wrapped manager, so sessions made through it bypass this
     * wrapper entirely.
     */
    @Override
    public PackageInstaller getPackageInstaller() {
        return wrapped.getPackageInstaller();
    }

    /**
     * Cross-profile filters are added and cleared in the wrapped manager with the user ids as
     * given.
     */
    @Override
    public void addCrossProfileIntentFilter(IntentFilter filter, int sourceUserId, int targetUserId, int flags) {
        wrapped.addCrossProfileIntentFilter(filter, sourceUserId, targetUserId, flags);
    }

    @Override
    public void clearCrossProfileIntentFilters(int sourceUserId) {
        wrapped.clearCrossProfileIntentFilters(sourceUserId);
    }

    /**
     * Item icons load through the wrapped manager, not through getApplicationIcon or getDrawable
     * on this object, so overrides of those do not change these icons.
     */
    @Override
    public Drawable loadItemIcon(PackageItemInfo itemInfo, ApplicationInfo appInfo) {
        return wrapped.loadItemIcon(itemInfo, appInfo);
    }

    @Override
    public Drawable loadUnbadgedItemIcon(PackageItemInfo itemInfo, ApplicationInfo appInfo) {
        return wrapped.loadUnbadgedItemIcon(itemInfo, appInfo);
    }

    @Override
    public boolean isPackageAvailable(String packageName) {
        return wrapped.isPackageAvailable(packageName);
    }

    @Override
    public int getInstallReason(String packageName, UserHandle user) {
        return wrapped.getInstallReason(packageName, user);
    }

    @Override
    public boolean canRequestPackageInstalls() {
        return wrapped.canRequestPackageInstalls();
    }

    /**
     * Both instant app component getters return the wrapped manager's ComponentName unchanged.
     */
    @Override
    public ComponentName getInstantAppResolverSettingsComponent() {
        return wrapped.getInstantAppResolverSettingsComponent();
    }

    @Override
    public ComponentName getInstantAppInstallerComponent() {
        return wrapped.getInstantAppInstallerComponent();
    }

    @Override
    public String getInstantAppAndroidId(String packageName, UserHandle user) {
        return wrapped.getInstantAppAndroidId(packageName, user);
    }

    /**
     * The callback is handed over, so the wrapped manager reports the outcome of registering the
     * module; this class never calls it.
     */
    @Override
    public void registerDexModule(String dexModulePath, DexModuleRegisterCallback callback) {
        wrapped.registerDexModule(dexModulePath, callback);
    }
}
