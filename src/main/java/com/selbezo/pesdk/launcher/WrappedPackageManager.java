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
    protected PackageManager wrapped;

    public WrappedPackageManager(PackageManager wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public PackageInfo getPackageInfo(String string, int i) throws NameNotFoundException {
        return wrapped.getPackageInfo(string, i);
    }

    @Override
    public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int i) throws NameNotFoundException {
        return wrapped.getPackageInfo(versionedPackage, i);
    }

    @Override
    public PackageInfo getPackageInfoAsUser(String string, int i, int i2) throws NameNotFoundException {
        return wrapped.getPackageInfoAsUser(string, i, i2);
    }

    @Override
    public String[] currentToCanonicalPackageNames(String[] strings) {
        return wrapped.currentToCanonicalPackageNames(strings);
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] strings) {
        return wrapped.canonicalToCurrentPackageNames(strings);
    }

    @Override
    public Intent getLaunchIntentForPackage(String string) {
        return wrapped.getLaunchIntentForPackage(string);
    }

    @Override
    public Intent getLeanbackLaunchIntentForPackage(String string) {
        return wrapped.getLeanbackLaunchIntentForPackage(string);
    }

    @Override
    public Intent getCarLaunchIntentForPackage(String string) {
        return wrapped.getCarLaunchIntentForPackage(string);
    }

    @Override
    public int[] getPackageGids(String string) throws NameNotFoundException {
        return wrapped.getPackageGids(string);
    }

    @Override
    public int[] getPackageGids(String string, int i) throws NameNotFoundException {
        return wrapped.getPackageGids(string, i);
    }

    @Override
    public int getPackageUid(String string, int i) throws NameNotFoundException {
        return wrapped.getPackageUid(string, i);
    }

    @Override
    public int getPackageUidAsUser(String string, int i) throws NameNotFoundException {
        return wrapped.getPackageUidAsUser(string, i);
    }

    @Override
    public int getPackageUidAsUser(String string, int i, int i2) throws NameNotFoundException {
        return wrapped.getPackageUidAsUser(string, i, i2);
    }

    @Override
    public PermissionInfo getPermissionInfo(String string, int i) throws NameNotFoundException {
        return wrapped.getPermissionInfo(string, i);
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String string, int i) throws NameNotFoundException {
        return wrapped.queryPermissionsByGroup(string, i);
    }

    @Override
    public boolean arePermissionsIndividuallyControlled() {
        return wrapped.arePermissionsIndividuallyControlled();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        return wrapped.isWirelessConsentModeEnabled();
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String string, int i) throws NameNotFoundException {
        return wrapped.getPermissionGroupInfo(string, i);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int i) {
        return wrapped.getAllPermissionGroups(i);
    }

    @Override
    public ApplicationInfo getApplicationInfo(String string, int i) throws NameNotFoundException {
        return wrapped.getApplicationInfo(string, i);
    }

    @Override
    public ApplicationInfo getApplicationInfoAsUser(String string, int i, int i2) throws NameNotFoundException {
        return wrapped.getApplicationInfoAsUser(string, i, i2);
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName componentName, int i) throws NameNotFoundException {
        return wrapped.getActivityInfo(componentName, i);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName componentName, int i) throws NameNotFoundException {
        return wrapped.getReceiverInfo(componentName, i);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName componentName, int i) throws NameNotFoundException {
        return wrapped.getServiceInfo(componentName, i);
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName componentName, int i) throws NameNotFoundException {
        return wrapped.getProviderInfo(componentName, i);
    }

    @Override
    public List<PackageInfo> getInstalledPackages(int i) {
        return wrapped.getInstalledPackages(i);
    }

    @Override
    public List<PackageInfo> getPackagesHoldingPermissions(String[] strings, int i) {
        return wrapped.getPackagesHoldingPermissions(strings, i);
    }

    @Override
    public List<PackageInfo> getInstalledPackagesAsUser(int i, int i2) {
        return wrapped.getInstalledPackagesAsUser(i, i2);
    }

    @Override
    public int checkPermission(String string, String string2) {
        return wrapped.checkPermission(string, string2);
    }

    @Override
    public boolean isPermissionRevokedByPolicy(String string, String string2) {
        return wrapped.isPermissionRevokedByPolicy(string, string2);
    }

    @Override
    public boolean addPermission(PermissionInfo permissionInfo) {
        return wrapped.addPermission(permissionInfo);
    }

    @Override
    public boolean addPermissionAsync(PermissionInfo permissionInfo) {
        return wrapped.addPermissionAsync(permissionInfo);
    }

    @Override
    public void removePermission(String string) {
        wrapped.removePermission(string);
    }

    @Override
    public void grantRuntimePermission(String string, String string2, UserHandle userHandle) {
        wrapped.grantRuntimePermission(string, string2, userHandle);
    }

    @Override
    public void revokeRuntimePermission(String string, String string2, UserHandle userHandle) {
        wrapped.revokeRuntimePermission(string, string2, userHandle);
    }

    @Override
    public int getPermissionFlags(String string, String string2, UserHandle userHandle) {
        return wrapped.getPermissionFlags(string, string2, userHandle);
    }

    @Override
    public void updatePermissionFlags(String string, String string2, int i, int i2, UserHandle userHandle) {
        wrapped.updatePermissionFlags(string, string2, i, i2, userHandle);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String string) {
        return wrapped.shouldShowRequestPermissionRationale(string);
    }

    @Override
    public int checkSignatures(String string, String string2) {
        return wrapped.checkSignatures(string, string2);
    }

    @Override
    public int checkSignatures(int i, int i2) {
        return wrapped.checkSignatures(i, i2);
    }

    @Override
    public String[] getPackagesForUid(int i) {
        return wrapped.getPackagesForUid(i);
    }

    @Override
    public String getNameForUid(int i) {
        return wrapped.getNameForUid(i);
    }

    @Override
    public String[] getNamesForUids(int[] is) {
        return wrapped.getNamesForUids(is);
    }

    @Override
    public int getUidForSharedUser(String string) throws NameNotFoundException {
        return wrapped.getUidForSharedUser(string);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(int i) {
        return wrapped.getInstalledApplications(i);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplicationsAsUser(int i, int i2) {
        return wrapped.getInstalledApplicationsAsUser(i, i2);
    }

    @Override
    public List<InstantAppInfo> getInstantApps() {
        return wrapped.getInstantApps();
    }

    @Override
    public Drawable getInstantAppIcon(String string) {
        return wrapped.getInstantAppIcon(string);
    }

    @Override
    public boolean isInstantApp() {
        return wrapped.isInstantApp();
    }

    @Override
    public boolean isInstantApp(String string) {
        return wrapped.isInstantApp(string);
    }

    @Override
    public int getInstantAppCookieMaxBytes() {
        return wrapped.getInstantAppCookieMaxBytes();
    }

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

    @Override
    public void updateInstantAppCookie(byte[] bs) {
        wrapped.updateInstantAppCookie(bs);
    }

    @Override
    public boolean setInstantAppCookie(byte[] bs) {
        return wrapped.setInstantAppCookie(bs);
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        return wrapped.getSystemSharedLibraryNames();
    }

    @Override
    public List<SharedLibraryInfo> getSharedLibraries(int i) {
        return wrapped.getSharedLibraries(i);
    }

    @Override
    public List<SharedLibraryInfo> getSharedLibrariesAsUser(int i, int i2) {
        return wrapped.getSharedLibrariesAsUser(i, i2);
    }

    @Override
    public String getServicesSystemSharedLibraryPackageName() {
        return wrapped.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public String getSharedSystemSharedLibraryPackageName() {
        return wrapped.getSharedSystemSharedLibraryPackageName();
    }

    @Override
    public ChangedPackages getChangedPackages(int i) {
        return wrapped.getChangedPackages(i);
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return wrapped.getSystemAvailableFeatures();
    }

    @Override
    public boolean hasSystemFeature(String string) {
        return wrapped.hasSystemFeature(string);
    }

    @Override
    public boolean hasSystemFeature(String string, int i) {
        return wrapped.hasSystemFeature(string, i);
    }

    @Override
    public ResolveInfo resolveActivity(Intent intent, int i) {
        return wrapped.resolveActivity(intent, i);
    }

    @Override
    public ResolveInfo resolveActivityAsUser(Intent intent, int i, int i2) {
        return wrapped.resolveActivityAsUser(intent, i, i2);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int i) {
        return wrapped.queryIntentActivities(intent, i);
    }

    @Override
    public List<ResolveInfo> queryIntentActivitiesAsUser(Intent intent, int i, int i2) {
        return wrapped.queryIntentActivitiesAsUser(intent, i, i2);
    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName componentName, Intent[] intents, Intent intent, int i) {
        return wrapped.queryIntentActivityOptions(componentName, intents, intent, i);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int i) {
        return wrapped.queryBroadcastReceivers(intent, i);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceiversAsUser(Intent intent, int i, int i2) {
        return wrapped.queryBroadcastReceiversAsUser(intent, i, i2);
    }

    @Override
    public ResolveInfo resolveService(Intent intent, int i) {
        return wrapped.resolveService(intent, i);
    }

    @Override
    public ResolveInfo resolveServiceAsUser(Intent intent, int i, int i2) {
        return wrapped.resolveServiceAsUser(intent, i, i2);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, int i) {
        return wrapped.queryIntentServices(intent, i);
    }

    @Override
    public List<ResolveInfo> queryIntentServicesAsUser(Intent intent, int i, int i2) {
        return wrapped.queryIntentServicesAsUser(intent, i, i2);
    }

    @Override
    public List<ResolveInfo> queryIntentContentProvidersAsUser(Intent intent, int i, int i2) {
        return wrapped.queryIntentContentProvidersAsUser(intent, i, i2);
    }

    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int i) {
        return wrapped.queryIntentContentProviders(intent, i);
    }

    @Override
    public ProviderInfo resolveContentProvider(String string, int i) {
        return wrapped.resolveContentProvider(string, i);
    }

    @Override
    public ProviderInfo resolveContentProviderAsUser(String string, int i, int i2) {
        return wrapped.resolveContentProviderAsUser(string, i, i2);
    }

    @Override
    public List<ProviderInfo> queryContentProviders(String string, int i, int i2) {
        return wrapped.queryContentProviders(string, i, i2);
    }

    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName componentName, int i) throws NameNotFoundException {
        return wrapped.getInstrumentationInfo(componentName, i);
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String string, int i) {
        return wrapped.queryInstrumentation(string, i);
    }

    @Override
    public Drawable getDrawable(String string, int i, ApplicationInfo applicationInfo) {
        return wrapped.getDrawable(string, i, applicationInfo);
    }

    @Override
    public Drawable getActivityIcon(ComponentName componentName) throws NameNotFoundException {
        return wrapped.getActivityIcon(componentName);
    }

    @Override
    public Drawable getActivityIcon(Intent intent) throws NameNotFoundException {
        return wrapped.getActivityIcon(intent);
    }

    @Override
    public Drawable getActivityBanner(ComponentName componentName) throws NameNotFoundException {
        return wrapped.getActivityBanner(componentName);
    }

    @Override
    public Drawable getActivityBanner(Intent intent) throws NameNotFoundException {
        return wrapped.getActivityBanner(intent);
    }

    @Override
    public Drawable getDefaultActivityIcon() {
        return wrapped.getDefaultActivityIcon();
    }

    @Override
    public Drawable getApplicationIcon(ApplicationInfo applicationInfo) {
        return wrapped.getApplicationIcon(applicationInfo);
    }

    @Override
    public Drawable getApplicationIcon(String string) throws NameNotFoundException {
        return wrapped.getApplicationIcon(string);
    }

    @Override
    public Drawable getApplicationBanner(ApplicationInfo applicationInfo) {
        return wrapped.getApplicationBanner(applicationInfo);
    }

    @Override
    public Drawable getApplicationBanner(String string) throws NameNotFoundException {
        return wrapped.getApplicationBanner(string);
    }

    @Override
    public Drawable getActivityLogo(ComponentName componentName) throws NameNotFoundException {
        return wrapped.getActivityLogo(componentName);
    }

    @Override
    public Drawable getActivityLogo(Intent intent) throws NameNotFoundException {
        return wrapped.getActivityLogo(intent);
    }

    @Override
    public Drawable getApplicationLogo(ApplicationInfo applicationInfo) {
        return wrapped.getApplicationLogo(applicationInfo);
    }

    @Override
    public Drawable getApplicationLogo(String string) throws NameNotFoundException {
        return wrapped.getApplicationLogo(string);
    }

    @Override
    public Drawable getUserBadgedIcon(Drawable drawable, UserHandle userHandle) {
        return wrapped.getUserBadgedIcon(drawable, userHandle);
    }

    @Override
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle userHandle, Rect rect, int i) {
        return wrapped.getUserBadgedDrawableForDensity(drawable, userHandle, rect, i);
    }

    @Override
    public Drawable getUserBadgeForDensity(UserHandle userHandle, int i) {
        return wrapped.getUserBadgeForDensity(userHandle, i);
    }

    @Override
    public Drawable getUserBadgeForDensityNoBackground(UserHandle userHandle, int i) {
        return wrapped.getUserBadgeForDensityNoBackground(userHandle, i);
    }

    @Override
    public CharSequence getUserBadgedLabel(CharSequence charSequence, UserHandle userHandle) {
        return wrapped.getUserBadgedLabel(charSequence, userHandle);
    }

    @Override
    public CharSequence getText(String string, int i, ApplicationInfo applicationInfo) {
        return wrapped.getText(string, i, applicationInfo);
    }

    @Override
    public XmlResourceParser getXml(String string, int i, ApplicationInfo applicationInfo) {
        return wrapped.getXml(string, i, applicationInfo);
    }

    @Override
    public CharSequence getApplicationLabel(ApplicationInfo applicationInfo) {
        return wrapped.getApplicationLabel(applicationInfo);
    }

    @Override
    public Resources getResourcesForActivity(ComponentName componentName) throws NameNotFoundException {
        return wrapped.getResourcesForActivity(componentName);
    }

    @Override
    public Resources getResourcesForApplication(ApplicationInfo applicationInfo) throws NameNotFoundException {
        return wrapped.getResourcesForApplication(applicationInfo);
    }

    @Override
    public Resources getResourcesForApplication(String string) throws NameNotFoundException {
        return wrapped.getResourcesForApplication(string);
    }

    @Override
    public Resources getResourcesForApplicationAsUser(String string, int i) throws NameNotFoundException {
        return wrapped.getResourcesForApplicationAsUser(string, i);
    }

    @Override
    public int installExistingPackage(String string) throws NameNotFoundException {
        return wrapped.installExistingPackage(string);
    }

    @Override
    public int installExistingPackage(String string, int i) throws NameNotFoundException {
        return wrapped.installExistingPackage(string, i);
    }

    @Override
    public int installExistingPackageAsUser(String string, int i) throws NameNotFoundException {
        return wrapped.installExistingPackageAsUser(string, i);
    }

    @Override
    public void verifyPendingInstall(int i, int i2) {
        wrapped.verifyPendingInstall(i, i2);
    }

    @Override
    public void extendVerificationTimeout(int i, int i2, long l) {
        wrapped.extendVerificationTimeout(i, i2, l);
    }

    @Override
    public void verifyIntentFilter(int i, int i2, List<String> list) {
        wrapped.verifyIntentFilter(i, i2, list);
    }

    @Override
    public int getIntentVerificationStatusAsUser(String string, int i) {
        return wrapped.getIntentVerificationStatusAsUser(string, i);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(String string, int i, int i2) {
        return wrapped.updateIntentVerificationStatusAsUser(string, i, i2);
    }

    @Override
    public List<IntentFilterVerificationInfo> getIntentFilterVerifications(String string) {
        return wrapped.getIntentFilterVerifications(string);
    }

    @Override
    public List<IntentFilter> getAllIntentFilters(String string) {
        return wrapped.getAllIntentFilters(string);
    }

    @Override
    public String getDefaultBrowserPackageNameAsUser(int i) {
        return wrapped.getDefaultBrowserPackageNameAsUser(i);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(String string, int i) {
        return wrapped.setDefaultBrowserPackageNameAsUser(string, i);
    }

    @Override
    public void setInstallerPackageName(String string, String string2) {
        wrapped.setInstallerPackageName(string, string2);
    }

    @Override
    public void setUpdateAvailable(String string, boolean b) {
        wrapped.setUpdateAvailable(string, b);
    }

    @Override
    public void deletePackage(String string, IPackageDeleteObserver iPackageDeleteObserver, int i) {
        wrapped.deletePackage(string, iPackageDeleteObserver, i);
    }

    @Override
    public void deletePackageAsUser(String string, IPackageDeleteObserver iPackageDeleteObserver, int i, int i2) {
        wrapped.deletePackageAsUser(string, iPackageDeleteObserver, i, i2);
    }

    @Override
    public String getInstallerPackageName(String string) {
        return wrapped.getInstallerPackageName(string);
    }

    @Override
    public void clearApplicationUserData(String string, IPackageDataObserver iPackageDataObserver) {
        wrapped.clearApplicationUserData(string, iPackageDataObserver);
    }

    @Override
    public void deleteApplicationCacheFiles(String string, IPackageDataObserver iPackageDataObserver) {
        wrapped.deleteApplicationCacheFiles(string, iPackageDataObserver);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(String string, int i, IPackageDataObserver iPackageDataObserver) {
        wrapped.deleteApplicationCacheFilesAsUser(string, i, iPackageDataObserver);
    }

    @Override
    public void freeStorageAndNotify(String string, long l, IPackageDataObserver iPackageDataObserver) {
        wrapped.freeStorageAndNotify(string, l, iPackageDataObserver);
    }

    @Override
    public void freeStorage(String string, long l, IntentSender intentSender) {
        wrapped.freeStorage(string, l, intentSender);
    }

    @Override
    public void getPackageSizeInfoAsUser(String string, int i, IPackageStatsObserver iPackageStatsObserver) {
        wrapped.getPackageSizeInfoAsUser(string, i, iPackageStatsObserver);
    }

    @Override
    public void addPackageToPreferred(String string) {
        wrapped.addPackageToPreferred(string);
    }

    @Override
    public void removePackageFromPreferred(String string) {
        wrapped.removePackageFromPreferred(string);
    }

    @Override
    public List<PackageInfo> getPreferredPackages(int i) {
        return wrapped.getPreferredPackages(i);
    }

    @Override
    public void addPreferredActivity(IntentFilter intentFilter, int i, ComponentName[] componentNames, ComponentName componentName) {
        wrapped.addPreferredActivity(intentFilter, i, componentNames, componentName);
    }

    @Override
    public void replacePreferredActivity(IntentFilter intentFilter, int i, ComponentName[] componentNames, ComponentName componentName) {
        wrapped.replacePreferredActivity(intentFilter, i, componentNames, componentName);
    }

    @Override
    public void clearPackagePreferredActivities(String string) {
        wrapped.clearPackagePreferredActivities(string);
    }

    @Override
    public int getPreferredActivities(List<IntentFilter> list, List<ComponentName> list2, String string) {
        return wrapped.getPreferredActivities(list, list2, string);
    }

    @Override
    public ComponentName getHomeActivities(List<ResolveInfo> list) {
        return wrapped.getHomeActivities(list);
    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int i, int i2) {
        wrapped.setComponentEnabledSetting(componentName, i, i2);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return wrapped.getComponentEnabledSetting(componentName);
    }

    @Override
    public void setApplicationEnabledSetting(String string, int i, int i2) {
        wrapped.setApplicationEnabledSetting(string, i, i2);
    }

    @Override
    public int getApplicationEnabledSetting(String string) {
        return wrapped.getApplicationEnabledSetting(string);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int i) {
        wrapped.flushPackageRestrictionsAsUser(i);
    }

    @Override
    public boolean setApplicationHiddenSettingAsUser(String string, boolean b, UserHandle userHandle) {
        return wrapped.setApplicationHiddenSettingAsUser(string, b, userHandle);
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(String string, UserHandle userHandle) {
        return wrapped.getApplicationHiddenSettingAsUser(string, userHandle);
    }

    @Override
    public boolean isSafeMode() {
        return wrapped.isSafeMode();
    }

    @Override
    public void addOnPermissionsChangeListener(OnPermissionsChangedListener packageManager$OnPermissionsChangedListener) {
        wrapped.addOnPermissionsChangeListener(packageManager$OnPermissionsChangedListener);
    }

    @Override
    public void removeOnPermissionsChangeListener(OnPermissionsChangedListener packageManager$OnPermissionsChangedListener) {
        wrapped.removeOnPermissionsChangeListener(packageManager$OnPermissionsChangedListener);
    }

    @Override
    public KeySet getKeySetByAlias(String string, String string2) {
        return wrapped.getKeySetByAlias(string, string2);
    }

    @Override
    public KeySet getSigningKeySet(String string) {
        return wrapped.getSigningKeySet(string);
    }

    @Override
    public boolean isSignedBy(String string, KeySet keySet) {
        return wrapped.isSignedBy(string, keySet);
    }

    @Override
    public boolean isSignedByExactly(String string, KeySet keySet) {
        return wrapped.isSignedByExactly(string, keySet);
    }

    @Override
    public boolean isPackageSuspendedForUser(String string, int i) {
        return wrapped.isPackageSuspendedForUser(string, i);
    }

    @Override
    public void setApplicationCategoryHint(String string, int i) {
        wrapped.setApplicationCategoryHint(string, i);
    }

    @Override
    public int getMoveStatus(int i) {
        return wrapped.getMoveStatus(i);
    }

    @Override
    public void registerMoveCallback(MoveCallback packageManager$MoveCallback, Handler handler) {
        wrapped.registerMoveCallback(packageManager$MoveCallback, handler);
    }

    @Override
    public void unregisterMoveCallback(MoveCallback packageManager$MoveCallback) {
        wrapped.unregisterMoveCallback(packageManager$MoveCallback);
    }

    @Override
    public int movePackage(String string, VolumeInfo volumeInfo) {
        return wrapped.movePackage(string, volumeInfo);
    }

    @Override
    public VolumeInfo getPackageCurrentVolume(ApplicationInfo applicationInfo) {
        return wrapped.getPackageCurrentVolume(applicationInfo);
    }

    @Override
    public List<VolumeInfo> getPackageCandidateVolumes(ApplicationInfo applicationInfo) {
        return wrapped.getPackageCandidateVolumes(applicationInfo);
    }

    @Override
    public int movePrimaryStorage(VolumeInfo volumeInfo) {
        return wrapped.movePrimaryStorage(volumeInfo);
    }

    @Override
    public VolumeInfo getPrimaryStorageCurrentVolume() {
        return wrapped.getPrimaryStorageCurrentVolume();
    }

    @Override
    public List<VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return wrapped.getPrimaryStorageCandidateVolumes();
    }

    @Override
    public VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return wrapped.getVerifierDeviceIdentity();
    }

    @Override
    public boolean isUpgrade() {
        return wrapped.isUpgrade();
    }

    @Override
    public PackageInstaller getPackageInstaller() {
        return wrapped.getPackageInstaller();
    }

    @Override
    public void addCrossProfileIntentFilter(IntentFilter intentFilter, int i, int i2, int i3) {
        wrapped.addCrossProfileIntentFilter(intentFilter, i, i2, i3);
    }

    @Override
    public void clearCrossProfileIntentFilters(int i) {
        wrapped.clearCrossProfileIntentFilters(i);
    }

    @Override
    public Drawable loadItemIcon(PackageItemInfo packageItemInfo, ApplicationInfo applicationInfo) {
        return wrapped.loadItemIcon(packageItemInfo, applicationInfo);
    }

    @Override
    public Drawable loadUnbadgedItemIcon(PackageItemInfo packageItemInfo, ApplicationInfo applicationInfo) {
        return wrapped.loadUnbadgedItemIcon(packageItemInfo, applicationInfo);
    }

    @Override
    public boolean isPackageAvailable(String string) {
        return wrapped.isPackageAvailable(string);
    }

    @Override
    public int getInstallReason(String string, UserHandle userHandle) {
        return wrapped.getInstallReason(string, userHandle);
    }

    @Override
    public boolean canRequestPackageInstalls() {
        return wrapped.canRequestPackageInstalls();
    }

    @Override
    public ComponentName getInstantAppResolverSettingsComponent() {
        return wrapped.getInstantAppResolverSettingsComponent();
    }

    @Override
    public ComponentName getInstantAppInstallerComponent() {
        return wrapped.getInstantAppInstallerComponent();
    }

    @Override
    public String getInstantAppAndroidId(String string, UserHandle userHandle) {
        return wrapped.getInstantAppAndroidId(string, userHandle);
    }

    @Override
    public void registerDexModule(String string, DexModuleRegisterCallback packageManager$DexModuleRegisterCallback) {
        wrapped.registerDexModule(string, packageManager$DexModuleRegisterCallback);
    }
}
