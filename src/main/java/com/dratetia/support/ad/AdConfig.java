/*
 * Immutable settings an ad module takes from the host app: the Application, an app name, suppliers
 * for city code, token, coordinates, user id and an ad-filter flag, plus a click callback and a
 * four-string statistic callback. The changing values are held as Kotlin functions, so the config
 * stores the suppliers rather than their results, and each invocation asks the host again. A
 * Builder collects the values, and build routes them through the private constructor, which throws
 * if any required one was never set. equals, hashCode and toString cover every field.
 */
package com.dratetia.support.ad;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Application;

import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdView;

import org.jetbrains.annotations.NotNull;

public final class AdConfig {
    private final Application application;
    @NotNull
    private final String appName;
    @NotNull
    private final Function0<String> cityCode;

    @NotNull
    private final Function0<String> token;
    @NotNull
    private final Function0<String> latitude;
    @NotNull
    private final Function0<String> longitude;
    @NotNull
    private final Function0<String> userId;
    @NotNull
    private final Function0<Boolean> filterAllAd;
    @NotNull
    private final Function2<AdView, AdData, Unit> clickAdView;
    @NotNull
    private final Function4<String, String, String, String, Unit> statistic;
    private final boolean virtualAdEnabled;


    @NotNull
    public final Function0<String> getCityCode() {
        // Returns the supplier itself; invoke it to obtain the current city code.
        return this.cityCode;
    }

    public final Application getApplication() {
        return application;
    }

    @NotNull
    public final Function0<String> getToken() {
        return this.token;
    }

    @NotNull
    public final Function0<Boolean> getFilterAllAd() {
        return this.filterAllAd;
    }

    @NotNull
    public final Function2<AdView, AdData, Unit> getClickAdView() {
        return this.clickAdView;
    }

    @NotNull
    public final Function0<String> getLatitude() {
        return this.latitude;
    }

    @NotNull
    public final Function0<String> getLongitude() {
        return this.longitude;
    }

    @NotNull
    public final Function4<String, String, String, String, Unit> getStatistic() {
        return this.statistic;
    }

    @NotNull
    public final Function0<String> getUserId() {
        return this.userId;
    }

    @NotNull
    public final String getAppName() {
        return appName;
    }


    /**
     * Reads each required value through the builder's getters in argument order, so the first
     * unset one, starting with application, throws and no config is created.
     */
    private AdConfig(Builder builder) {
        this(builder.getApplication(), builder.getAppName(), builder.getCityCode(), builder.getToken(), builder.getLatitude(), builder.getLongitude(), builder.getUserId(), builder.getFilterAllAd(), builder.getClickAdView(), builder.getStatistic(), builder.isVirtualAdEnabled());
    }

    /**
     * Entry point for callers who already hold every value; this constructor performs no null
     * checks itself, unlike the Builder getters.
     */
    public AdConfig(@NotNull Application application, @NotNull String appName, @NotNull Function0<String> cityCode, @NotNull Function0<String> token, @NotNull Function0<String> latitude, @NotNull Function0<String> longitude, @NotNull Function0<String> userId, @NotNull Function0<Boolean> filterAllAd, @NotNull Function2<? super AdView, ? super AdData, Unit> clickAdView, @NotNull Function4<? super String, ? super String, ? super String, ? super String, Unit> statistic, boolean virtualAdEnabled) {

        this.application = application;
        this.appName = appName;
        this.cityCode = cityCode;
        this.token = token;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userId = userId;
        this.filterAllAd = filterAllAd;
        // The unchecked casts only narrow the wildcard types to the exact field types; generics
        // are erased, so nothing is checked at runtime.
        this.clickAdView = (Function2<AdView, AdData, Unit>) clickAdView;
        this.statistic = (Function4<String, String, String, String, Unit>) statistic;
        this.virtualAdEnabled = virtualAdEnabled;
    }

    /**
     * The marker is ignored; Builder.build passes null for it, and this constructor only delegates
     * to the private one.
     */
    public AdConfig(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    @Override
    public boolean equals(Object other) {
        // The same instance is equal at once; otherwise every field must match, using the
        // null-tolerant Intrinsics.areEqual for objects.
        if (this != other) {
            if (other instanceof AdConfig) {
                AdConfig that = (AdConfig) other;
                // Function fields are compared with the function objects' own equals, so configs
                // holding different supplier instances are unequal unless those objects define
                // equality otherwise.
                if (Intrinsics.areEqual(this.application, that.application) && Intrinsics.areEqual(this.appName, that.appName) && Intrinsics.areEqual(this.cityCode, that.cityCode) && Intrinsics.areEqual(this.token, that.token) && Intrinsics.areEqual(this.latitude, that.latitude) && Intrinsics.areEqual(this.longitude, that.longitude) && Intrinsics.areEqual(this.userId, that.userId) && Intrinsics.areEqual(this.filterAllAd, that.filterAllAd) && Intrinsics.areEqual(this.clickAdView, that.clickAdView) && Intrinsics.areEqual(this.statistic, that.statistic)) {
                    if (this.virtualAdEnabled == that.virtualAdEnabled) {
                        return true;
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds each field in the same order as equals with the usual multiply-by-31 step, null fields
     * adding 0 and the boolean adding 1 or 0, so equal configs hash alike; e.g. if every object
     * field hashes to 0 and virtualAdEnabled is true, the result is 1.
     */
    public int hashCode() {
        int hash = application != null ? application.hashCode() : 0;
        int applicationPart = hash * 31;
        String name = this.appName;
        int result = ((name != null ? name.hashCode() : 0) + applicationPart) * 31;
        Function0 provider = this.cityCode;

        hash = (provider != null ? provider.hashCode() : 0) + result;
        result = hash * 31;
        provider = this.token;
        int sum = (provider != null ? provider.hashCode() : 0) + result;
        result = sum * 31;
        provider = this.latitude;
        hash = (provider != null ? provider.hashCode() : 0) + result;
        result = hash * 31;
        provider = this.longitude;
        sum = (provider != null ? provider.hashCode() : 0) + result;
        result = sum * 31;
        provider = this.userId;
        hash = (provider != null ? provider.hashCode() : 0) + result;
        result = hash * 31;
        provider = this.filterAllAd;
        sum = (provider != null ? provider.hashCode() : 0) + result;
        result = sum * 31;
        Function2 click = this.clickAdView;
        hash = (click != null ? click.hashCode() : 0) + result;
        result = hash * 31;
        Function4 stat = this.statistic;
        return ((stat != null ? stat.hashCode() : 0) + result) * 31 + (this.virtualAdEnabled ? 1 : 0);
    }

    /**
     * Function fields print through their own toString, so suppliers appear as objects, not as the
     * values they would return.
     */
    public String toString() {
        return "AdConfig(application=" + this.application + ", appName=" + this.appName + ", cityCode=" + this.cityCode + ", token=" + this.token + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", userId=" + this.userId + ", filterAllAd=" + this.filterAllAd + ", clickAdView=" + this.clickAdView + ", statistic=" + this.statistic + ", virtualAdEnabled=" + this.virtualAdEnabled + ")";
    }

    /**
     * Mutable collector for AdConfig values; the public fields can be assigned directly, which
     * skips the setters' null checks, and any required field left unset makes build throw.
     */
    public static final class Builder {

        @NotNull
        public Application application;
        @NotNull
        public String appName;

        @NotNull
        public Function0<String> cityCode;

        @NotNull
        public Function0<String> token;
        @NotNull
        public Function0<String> latitude;
        @NotNull
        public Function0<String> longitude;
        @NotNull
        public Function0<String> userId;
        @NotNull
        public Function0<Boolean> filterAllAd;
        @NotNull
        public Function2<? super AdView, ? super AdData, Unit> clickAdView;
        @NotNull
        public Function4<? super String, ? super String, ? super String, ? super String, Unit> statistic;

        /**
         * The only optional value: build passes true unless setVirtualAdEnabled(false) was called.
         */
        private boolean virtualAdEnabled = true;

        public boolean isVirtualAdEnabled() {
            return virtualAdEnabled;
        }

        public void setVirtualAdEnabled(boolean virtualAdEnabled) {
            this.virtualAdEnabled = virtualAdEnabled;
        }

        @NotNull
        public final Application getApplication() {
            // A field still null throws UninitializedPropertyAccessException naming the property;
            // every required getter uses the same guard.
            Application application = this.application;
            if (application == null) {
                Intrinsics.throwUninitializedPropertyAccessException("application");
            }
            return application;
        }

        public final void setApplication(@NotNull Application application) {
            // Throws on a null argument; "<set-?>" is the parameter name reported in that error.
            Intrinsics.checkNotNullParameter(application, "<set-?>");
            this.application = application;
        }

        @NotNull
        public final Function4<String, String, String, String, Unit> getStatistic() {
            Function4 statistic = this.statistic;

            if (statistic == null) {
                Intrinsics.throwUninitializedPropertyAccessException("statistic");
            }

            // The cast restores exact String types on the wildcard-typed field for AdConfig's
            // constructor.
            return (Function4<String, String, String, String, Unit>) statistic;
        }

        @NotNull
        public final AdConfig build() {
            // A null marker works because the receiving constructor ignores it; all validation
            // happens when that constructor reads the getters.
            return new AdConfig(this, (DefaultConstructorMarker) null);
        }

        @NotNull
        public final Function0<Boolean> getFilterAllAd() {
            Function0 value = this.filterAllAd;
            if (value == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filterAllAd");
            }

            return value;
        }

        @NotNull
        public final Function2<AdView, AdData, Unit> getClickAdView() {
            Function2 value = this.clickAdView;
            if (value == null) {
                // The error names clickAd rather than the field name clickAdView.
                Intrinsics.throwUninitializedPropertyAccessException("clickAd");
            }

            return (Function2<AdView, AdData, Unit>) value;
        }

        @NotNull
        public final Function0<String> getLatitude() {
            Function0 value = this.latitude;
            if (value == null) {
                Intrinsics.throwUninitializedPropertyAccessException("latitude");
            }

            return value;
        }

        @NotNull
        public final Function0<String> getLongitude() {
            Function0 value = this.longitude;
            if (value == null) {
                Intrinsics.throwUninitializedPropertyAccessException("longitude");
            }

            return value;
        }

        @NotNull
        public final Function0<String> getToken() {
            Function0 value = this.token;
            if (value == null) {
                Intrinsics.throwUninitializedPropertyAccessException("token");
            }

            return value;
        }

        @NotNull
        public final Function0<String> getUserId() {
            Function0 value = this.userId;
            if (value == null) {
                Intrinsics.throwUninitializedPropertyAccessException("userId");
            }

            return value;
        }

        public final void setCityCode(@NotNull Function0<String> cityCode) {
            Intrinsics.checkNotNullParameter(cityCode, "<set-?>");
            this.cityCode = cityCode;
        }

        public final void setFilterAllAd(@NotNull Function0<Boolean> filterAllAd) {
            Intrinsics.checkNotNullParameter(filterAllAd, "<set-?>");
            this.filterAllAd = filterAllAd;
        }

        /**
         * Accepts any function whose parameters are supertypes of AdView and AdData;
         * getClickAdView casts it back to the exact types.
         */
        public final void setClickAdView(@NotNull Function2<? super AdView, ? super AdData, Unit> clickAdView) {
            Intrinsics.checkNotNullParameter(clickAdView, "<set-?>");
            this.clickAdView = clickAdView;
        }

        public final void setLatitude(@NotNull Function0<String> latitude) {
            Intrinsics.checkNotNullParameter(latitude, "<set-?>");
            this.latitude = latitude;
        }

        public final void setLongitude(@NotNull Function0<String> longitude) {
            Intrinsics.checkNotNullParameter(longitude, "<set-?>");
            this.longitude = longitude;
        }

        public final void setToken(@NotNull Function0<String> token) {
            Intrinsics.checkNotNullParameter(token, "<set-?>");
            this.token = token;
        }

        public final void setUserId(@NotNull Function0<String> userId) {
            Intrinsics.checkNotNullParameter(userId, "<set-?>");
            this.userId = userId;
        }

        @NotNull
        public final Function0<String> getCityCode() {
            Function0 value = this.cityCode;
            if (value == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cityCode");
            }

            return value;
        }

        public final void setStatistic(@NotNull Function4<? super String, ? super String, ? super String, ? super String, Unit> statistic) {
            Intrinsics.checkNotNullParameter(statistic, "<set-?>");
            this.statistic = statistic;
        }

        /**
         * Throws if appName was never set or was set to null, because setAppName accepts null
         * without a check.
         */
        public final String getAppName() {
            String appName = this.appName;
            if (appName == null) {
                Intrinsics.throwUninitializedPropertyAccessException("appName");
            }
            return appName;
        }

        /**
         * Unlike the other setters, this one stores null as given, and the error surfaces only
         * when build reads it.
         */
        public final void setAppName(String appName) {
            this.appName = appName;
        }
    }
}
