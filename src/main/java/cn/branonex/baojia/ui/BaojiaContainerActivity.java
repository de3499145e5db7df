/*
 * Hosts one of many fragments in a single container activity and picks which one from an integer
 * "enter type" carried in the launching intent. Each static start method builds an intent that
 * targets this activity, stores the enter flag under EXTRA_ENTER_TYPE plus that screen's arguments
 * under shared keys, and starts it. On creation the layout is set, then showFragment reads the
 * flag back, pulls the matching extras and places the chosen fragment into the container view. The
 * start method and the switch case must agree on keys and flag, since the intent is the only
 * channel between them.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.branonex.baojia.BaojiaBaseActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.BaojiaAllFragment;
import cn.branonex.baojia.ui.fragment.CarSelectFragment;
import cn.branonex.baojia.ui.fragment.CarTypeDetailFragment;
import cn.branonex.baojia.ui.fragment.CarTypeFragment;
import cn.branonex.baojia.ui.fragment.CarTypeListFragment;
import cn.branonex.baojia.ui.fragment.CarExpenseFragment;
import cn.branonex.baojia.ui.fragment.CompeteSeriesFragment;
import cn.branonex.baojia.ui.fragment.ConditionSelectFragment;
import cn.branonex.baojia.ui.fragment.KoubeiFragment;
import cn.branonex.baojia.ui.fragment.PersonalityCarFragment;
import cn.branonex.baojia.ui.fragment.PhotoFragment;
import cn.branonex.baojia.ui.fragment.PraiseDetailFragment;
import cn.branonex.baojia.ui.fragment.PriceFragment;
import cn.branonex.baojia.ui.fragment.SearchCarFragment;
import cn.branonex.baojia.ui.fragment.SeriesCarListFragment;
import cn.branonex.baojia.ui.fragment.SeriesPromoFragment;
import cn.branonex.baojia.ui.fragment.SeriesRateFragment;
import cn.branonex.baojia.ui.fragment.SuvFragment;
import cn.branonex.baojia.ui.fragment.finance.calculator.CarFinanceFragment;

public class BaojiaContainerActivity extends BaojiaBaseActivity {

    /**
     * Key for the int flag that selects the fragment; showFragment falls back to 1, which is
     * FLAG_CAR_SELECT, when it is absent.
     */
    public static final String EXTRA_ENTER_TYPE = "extra_enter_type";
    public static final String EXTRA_KEY_CAR_TYPE_ID = "extra_string_car_type_id";
    public static final String EXTRA_KEY_CAR_TYPE_NAME = "extra_string_car_type_name";
    public static final String EXTRA_KEY_SERIES_ID = "extra_string_series_id";
    public static final String EXTRA_KEY_SERIES_NAME = "extra_string_series_name";
    public static final String EXTRA_KEY_ASK_PRICE_CAR_ID = "extra_ask_price_car_id";
    public static final String EXTRA_KEY_CAR_PRAISE_ID = "extra_string_car_praise_id";
    public static final String EXTRA_KEY_RATE = "extra_string_rate";
    public static final String EXTRA_KEY_TYPE = "extra_type";
    public static final String EXTRA_KEY_SEARCH_CAR_TYPE_KEYWORD = "extra_search_car_type_keyword";
    public static final String EXTRA_KEY_CAR_PRICE = "extra_string_car_price";
    public static final String EXTRA_KEY_CITY_ID = "extra_string_city_id";
    public static final String EXTRA_KEY_CITY_NAME = "extra_string_city_name";
    public static final String EXTRA_KEY_LOAN_NAME = "extra_string_loan_name";
    public static final String EXTRA_KEY_PHINE = "extra_string_phine";
    /**
     * Holds the caller's own sub-type for the expense calculator, kept apart from
     * EXTRA_ENTER_TYPE, which picks the fragment itself.
     */
    public static final String KEY_SOURCE_FLAG = "SOURCE_FLAG";
    public static final String KEY_ENTER_TYPE = "enter_type";

    /**
     * Each flag is a distinct power of two, but showFragment only compares whole values in a
     * switch, so they are never combined; distinct values are required because duplicate case
     * labels would not compile.
     */
    public static final int FLAG_CAR_SELECT = 0x01;
    public static final int FLAG_CAR_TYPE = 0x02;
    public static final int FLAG_CAR_TYPE_LIST = 0x04;
    public static final int FLAG_CAR_TYPE_LIST_SECOND = 0x08;
    public static final int FLAG_CAR_TYPE_SUV = 0x10;
    public static final int FLAG_BAOJIA_ASK_PRICE = 0x20;
    public static final int FLAG_BAOJIA_ALL = 0x40;
    public static final int FLAG_SERIES_DETAIL = 0x80;
    public static final int FLAG_PRAISE_DETAIL = 0x200;
    public static final int FLAG_BAOJIA_PROMO = 0x100;
    public static final int FLAG_PERSONALITY = 0x400;
    public static final int FLAG_CONDITION_SELECT = 0x1000;
    public static final int FLAG_CONTEND_SERIES = 0x800;
    /**
     * 0x02 * 0x100 * 0x100 is 0x20000, one bit above FLAG_CAR_TYPE_DETAIL (0x10000).
     */
    public static final int FLAG_KOUBEI_HOME = 0x02*0x100*0x100;

    /**
     * 0x02 * 0x1000 = 0x2000; this flag and the next two follow FLAG_CONDITION_SELECT (0x1000) bit
     * by bit.
     */
    public static final int FLAG_CAR_SERIES_WITH_TYPE = 0x02*0x1000;

    public static final int FLAG_CAR_SERIES_PROMO = 0x04*0x1000;

    public static final int FLAG_CAR_SERIES_RATE =  0x08*0x1000;

    public static final int FLAG_CAR_TYPE_DETAIL = 0x10*0x1000;

    /**
     * 0x20000 * 0x04 = 0x80000; the following calculator flags are 0x100000, 0x200000 and
     * 0x400000.
     */
    public static final int FLAG_CAR_EXPENSE_CALCULATOR = 0x02 * 0x100 * 0x100 * 0x04;

    public static final int FLAG_CAR_EXPENSE_CALCULATOR_BY_SERIES = 0x02 * 0x100 * 0x100 * 0x08;

    public static final int FLAG_CAR_EXPENSE_CALCULATOR_BY_CHANNEL = 0x02 * 0x100 * 0x100 * 0x10;

    public static final int FLAG_CAR_FINANCE_CALCULATOR = 0x02 * 0x100 * 0x100 * 0x20;

    /**
     * Doubling the finance flag gives 0x800000, the next free bit.
     */
    public static final int FLAG_SEARCH_CAR_BY_KEYWORD = FLAG_CAR_FINANCE_CALCULATOR * 2;



    /**
     * Opens the finance calculator with no arguments.
     */
    public static void startFinanceContainer(Context context){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        // With FLAG_ACTIVITY_NO_HISTORY the activity is not kept in the back stack once the user
        // leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_CAR_FINANCE_CALCULATOR);
        context.startActivity(intent);
    }

    /**
     * The keyword is read back in the FLAG_SEARCH_CAR_BY_KEYWORD case and handed to
     * SearchCarFragment.
     */
    public static void startSearchByKeyword(Context context, String keyword){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_KEY_SEARCH_CAR_TYPE_KEYWORD, keyword);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_SEARCH_CAR_BY_KEYWORD);
        context.startActivity(intent);
    }

    public static void startCarSelect(Context context){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_CAR_SELECT);
        context.startActivity(intent);
    }

    /**
     * "pos" and "refer" are plain keys rather than constants, so showFragment must read them with
     * the same literals.
     */
    public static void startCarType(Context context, String typeId ,String from,String refer){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_CAR_TYPE);
        intent.putExtra(EXTRA_KEY_CAR_TYPE_ID, typeId);
        intent.putExtra("pos", from);
        intent.putExtra("refer", refer);

        context.startActivity(intent);
    }

    /**
     * Both list starters store their argument under EXTRA_KEY_CAR_TYPE_ID; showFragment tells them
     * apart only by flag, passing 0 for this one and 2 for the second.
     */
    public static void startCarTypeList(Context context, String seriesId){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_CAR_TYPE_LIST);
        intent.putExtra(EXTRA_KEY_CAR_TYPE_ID, seriesId);
        context.startActivity(intent);
    }

    public static void startCarTypeListSecond(Context context, String seriesName){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_CAR_TYPE_LIST_SECOND);
        intent.putExtra(EXTRA_KEY_CAR_TYPE_ID, seriesName);
        context.startActivity(intent);
    }

    public static void startSuvSelect(Context context){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_CAR_TYPE_SUV);
        context.startActivity(intent);
    }

    public static void startSeriesAskPrice(Context context, String seriesId, String seriesName, String cityId, String requestCarId, String refer){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_BAOJIA_ASK_PRICE);

        intent.putExtra(EXTRA_KEY_SERIES_ID, seriesId);
        intent.putExtra(EXTRA_KEY_SERIES_NAME, seriesName);
        // The city id travels under EXTRA_KEY_CAR_TYPE_ID, and the FLAG_BAOJIA_ASK_PRICE case
        // reads it back from that same key.
        intent.putExtra(EXTRA_KEY_CAR_TYPE_ID, cityId);
        intent.putExtra(EXTRA_KEY_ASK_PRICE_CAR_ID,requestCarId);
        intent.putExtra("refer",refer);
        context.startActivity(intent);
    }

    public static void startBaojiaAll(Context context){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_BAOJIA_ALL);
        context.startActivity(intent);
    }

    /**
     * Resolves to CarTypeListFragment built from the series id and an empty second argument.
     */
    public static void startSeriesDetail(Context context, String seriesId, String refer){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_SERIES_DETAIL);
        intent.putExtra(EXTRA_KEY_SERIES_ID, seriesId);
        context.startActivity(intent);
    }
    public static void startPraiseDetail(Context context, String praiseId){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_PRAISE_DETAIL);
        intent.putExtra(EXTRA_KEY_CAR_PRAISE_ID, praiseId);
        context.startActivity(intent);
    }
    public static void startSeriesPromo(Context context, String seriesId){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_CAR_SERIES_PROMO);
        intent.putExtra(EXTRA_KEY_SERIES_ID, seriesId);
        context.startActivity(intent);
    }

    public static void startSeriesRate(Context context, String seriesId, String rate){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_CAR_SERIES_RATE);
        intent.putExtra(EXTRA_KEY_SERIES_ID, seriesId);
        intent.putExtra(EXTRA_KEY_RATE, rate);
        context.startActivity(intent);
    }

    public static void startPromo(Context context, String seriesId){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_BAOJIA_PROMO);
        intent.putExtra(EXTRA_KEY_SERIES_ID, seriesId);
        context.startActivity(intent);
    }

    /**
     * The tag index reaches PersonalityCarFragment; showFragment defaults it to 0 when absent.
     */
    public static void startPersonality(Context context, int index){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_PERSONALITY);
        intent.putExtra("tag_index", index);
        context.startActivity(intent);
    }

    /**
     * p_index is a String and l_index an int; the matching case reads them with getStringExtra and
     * getIntExtra respectively, l_index defaulting to 0.
     */
    public static void startConditionSelect(Context context, String p_index, int l_index){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_CONDITION_SELECT);
        intent.putExtra("p_index",p_index);
        intent.putExtra("l_index",l_index);
        context.startActivity(intent);
    }
    /**
     * The condition text is stored under the series id key and reaches KoubeiFragment with an
     * empty second argument.
     */
    public static void startKoubeiHome(Context context, String condition){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_KOUBEI_HOME);
        intent.putExtra(EXTRA_KEY_SERIES_ID, condition);
        context.startActivity(intent);
    }

    /**
     * Sets only the series id, so showFragment sees no car type id or name and takes the series
     * branch of SeriesCarListFragment.
     */
    public static void startCarSeriesWithType(Context context, String queryText, int type){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_CAR_SERIES_WITH_TYPE);
        intent.putExtra(EXTRA_KEY_SERIES_ID, queryText);
        intent.putExtra(EXTRA_KEY_TYPE, type);
        context.startActivity(intent);
    }
    /**
     * Shares FLAG_CAR_SERIES_WITH_TYPE with the method above; a non-empty id or name here makes
     * showFragment take the car-type branch.
     */
    public static void startCarTypeWithType(Context context, String idText, String nameText, int type){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_CAR_SERIES_WITH_TYPE);
        intent.putExtra(EXTRA_KEY_CAR_TYPE_ID, idText);
        intent.putExtra(EXTRA_KEY_CAR_TYPE_NAME, nameText);
        intent.putExtra(EXTRA_KEY_CAR_TYPE_NAME, nameText);
        intent.putExtra(EXTRA_KEY_TYPE, type);
        context.startActivity(intent);
    }
    public static void startCarTypeDetail(Context context, String carTypeId){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_CAR_TYPE_DETAIL);
        intent.putExtra(EXTRA_KEY_CAR_TYPE_ID, carTypeId);
        context.startActivity(intent);
    }
    /**
     * The fragment flag is always FLAG_CAR_EXPENSE_CALCULATOR_BY_SERIES, whatever enterType is
     * passed; enterType goes separately under KEY_ENTER_TYPE.
     */
    public static void startCarExpense(Context context, int enterType, String carTypeId, String carPrice, String cityId, String equipMoney, String loanName, String extra, String from, String refer, String sourceFlag){
        Intent intent = new Intent(context, BaojiaContainerActivity.class);
        intent.putExtra(EXTRA_ENTER_TYPE, FLAG_CAR_EXPENSE_CALCULATOR_BY_SERIES);
        intent.putExtra(KEY_SOURCE_FLAG, sourceFlag);
        intent.putExtra(KEY_ENTER_TYPE, enterType);
        intent.putExtra(EXTRA_KEY_CAR_TYPE_ID, carTypeId);
        intent.putExtra(EXTRA_KEY_CAR_PRICE, carPrice);
        intent.putExtra(EXTRA_KEY_CITY_ID, cityId);
        // equipMoney travels under EXTRA_KEY_CITY_NAME, so showFragment reads it back as cityName.
        intent.putExtra(EXTRA_KEY_CITY_NAME, equipMoney);
        intent.putExtra(EXTRA_KEY_LOAN_NAME, loanName);
        intent.putExtra(EXTRA_KEY_PHINE, extra);
        intent.putExtra("pos", from);
        intent.putExtra("refer", refer);
        context.startActivity(intent);
    }


    /**
     * The layout must be set before showFragment runs, because the transaction targets a container
     * view inside it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_container);
        showFragment();
    }

    /**
     * Holds the flag read from the intent; it is written in showFragment and not read elsewhere
     * here.
     */
    private int enterType;

    private void showFragment() {
        // A missing extra yields 1, so such an intent opens the car selection screen.
        enterType = getIntent().getIntExtra(EXTRA_ENTER_TYPE, 1);
        Fragment fragment = null;
        switch (enterType) {
            case FLAG_CAR_SELECT:
                fragment = CarSelectFragment.newInstance();
                break;
            case FLAG_CAR_TYPE:
                // Passes car type id, position and refer in that order, matching startCarType.
                fragment = CarTypeFragment.newInstance(getIntent().getStringExtra(EXTRA_KEY_CAR_TYPE_ID),getIntent().getStringExtra("pos"),getIntent().getStringExtra("refer"));
                break;
            case FLAG_CAR_TYPE_LIST:
                // The leading 0 and the 2 in the next case are the only difference between the two
                // list entries.
                fragment = CarTypeListFragment.newInstance(0, getIntent().getStringExtra(EXTRA_KEY_CAR_TYPE_ID));
                break;
            case FLAG_CAR_TYPE_LIST_SECOND:
                fragment = CarTypeListFragment.newInstance(2, getIntent().getStringExtra(EXTRA_KEY_CAR_TYPE_ID));
                break;
            case FLAG_CAR_TYPE_SUV:
                setTitle("条件选车 SUV");
                fragment = SuvFragment.newInstance();
                break;

            case FLAG_BAOJIA_ASK_PRICE:
                // The leading 1 is a fixed mode argument for PriceFragment; the third value is the
                // city id stored by startSeriesAskPrice.
                fragment = PriceFragment.newInstance(1,getIntent().getStringExtra(EXTRA_KEY_SERIES_ID),
                        getIntent().getStringExtra(EXTRA_KEY_SERIES_NAME),
                        getIntent().getStringExtra(EXTRA_KEY_CAR_TYPE_ID),
                        getIntent().getStringExtra(EXTRA_KEY_ASK_PRICE_CAR_ID));
                break;
            case FLAG_BAOJIA_ALL:
                setTitle("报价大全");
                // 1001 is passed as a fixed argument; the same number is the default type in the
                // series-with-type case.
                fragment = BaojiaAllFragment.newInstance(1001);
                break;
            case FLAG_SERIES_DETAIL:
                fragment = CarTypeListFragment.newInstance(getIntent().getStringExtra(EXTRA_KEY_SERIES_ID), "");
                break;
            case FLAG_BAOJIA_PROMO:
                setTitle("优惠降价");
                fragment = PhotoFragment.newInstance(getIntent().getStringExtra(EXTRA_KEY_SERIES_ID));
                break;
            case FLAG_PRAISE_DETAIL:
                setTitle("口碑详情");
                fragment = PraiseDetailFragment.newInstance(getIntent().getStringExtra(EXTRA_KEY_CAR_PRAISE_ID));
                break;
            case FLAG_PERSONALITY:
                setTitle("个性选车");
                fragment = PersonalityCarFragment.newInstance(getIntent().getIntExtra("tag_index",0));
                break;
            case FLAG_CONTEND_SERIES:
                setTitle("竞争车系");
                // No start method here sets this flag; a caller must supply "extra_price",
                // "extra_l" (defaulting to -1) and "serialId" itself.
                fragment = CompeteSeriesFragment.newInstance(getIntent().getStringExtra("extra_price"),getIntent().getIntExtra("extra_l",-1),getIntent().getStringExtra("serialId"));
                break;
            case FLAG_CONDITION_SELECT:
                setTitle("条件选车");
                fragment = ConditionSelectFragment.newInstance(getIntent().getStringExtra("p_index"),getIntent().getIntExtra("l_index",0));
                break;
            case FLAG_CAR_SERIES_WITH_TYPE:
                String id = getIntent().getStringExtra(EXTRA_KEY_SERIES_ID);
                String carTypeId = getIntent().getStringExtra(EXTRA_KEY_CAR_TYPE_ID);
                String carTypeName = getIntent().getStringExtra(EXTRA_KEY_CAR_TYPE_NAME);
                // 1001 is used when the caller gave no type.
                int type = getIntent().getIntExtra(EXTRA_KEY_TYPE,1001);
                // Series mode is chosen only when both car type id and name are empty; for example
                // startCarSeriesWithType leaves both unset, so SeriesCarListFragment receives the
                // query text and type.
                if ( (TextUtils.isEmpty(carTypeId) && TextUtils.isEmpty(carTypeName))) {
                    fragment = SeriesCarListFragment.newInstance(id, type);
                }else {
                    fragment = SeriesCarListFragment.newInstance(carTypeId,carTypeName, type);
                }
                break;
            case FLAG_CAR_SERIES_PROMO:
                fragment = SeriesPromoFragment.newInstance(getIntent().getStringExtra(EXTRA_KEY_SERIES_ID));
                break;
            case FLAG_CAR_SERIES_RATE:
                fragment = SeriesRateFragment.newInstance(getIntent().getStringExtra(EXTRA_KEY_SERIES_ID),getIntent().getStringExtra(EXTRA_KEY_RATE));

                break;
            case FLAG_CAR_TYPE_DETAIL:
                fragment = CarTypeDetailFragment.newInstance(getIntent().getStringExtra(EXTRA_KEY_CAR_TYPE_ID));
                break;
            case FLAG_KOUBEI_HOME :
                setTitle("口碑首页");
                fragment = KoubeiFragment.newInstance(getIntent().getStringExtra(EXTRA_KEY_SERIES_ID),"");
                break;
            case FLAG_CAR_EXPENSE_CALCULATOR:
                // Reads the sub-type (default 1), car type id, series name spelling, city id, city
                // name and the EXTRA_KEY_PHINE value, in the argument order of this factory.
                fragment = CarExpenseFragment.newInstance(
                        getIntent().getIntExtra(KEY_ENTER_TYPE, 1),
                        getIntent().getStringExtra(EXTRA_KEY_CAR_TYPE_ID),
                        getIntent().getStringExtra("extra_string_car_series_name_spell"),
                        getIntent().getStringExtra(EXTRA_KEY_CITY_ID),
                        getIntent().getStringExtra(EXTRA_KEY_CITY_NAME),
                        getIntent().getStringExtra(EXTRA_KEY_PHINE));
                break;
            case FLAG_CAR_EXPENSE_CALCULATOR_BY_SERIES:
                // This int is the caller's sub-type from KEY_ENTER_TYPE, for example 1 or 0 from
                // the buy-car calculator's radio choice, defaulting to 1.
                int id1 = getIntent().getIntExtra(KEY_ENTER_TYPE, 1);
                String carTypeId1 = getIntent().getStringExtra(EXTRA_KEY_CAR_TYPE_ID);
                String carPrice = getIntent().getStringExtra(EXTRA_KEY_CAR_PRICE);
                String cityId = getIntent().getStringExtra(EXTRA_KEY_CITY_ID);
                String cityName = getIntent().getStringExtra(EXTRA_KEY_CITY_NAME);
                String loanName = getIntent().getStringExtra(EXTRA_KEY_LOAN_NAME);
                String phine = getIntent().getStringExtra(EXTRA_KEY_PHINE);
                String from = getIntent().getStringExtra("pos");
                String refer = getIntent().getStringExtra("refer");
                String flag = getIntent().getStringExtra(KEY_SOURCE_FLAG);
                fragment = CarExpenseFragment.newInstance(id1, carTypeId1, carPrice, cityId , cityName, loanName, phine, from, refer, flag);
                break;
            // The braces give the channel variables their own scope inside the shared switch
            // block.
            case FLAG_CAR_EXPENSE_CALCULATOR_BY_CHANNEL: {
                int channelEnterType = getIntent().getIntExtra(KEY_ENTER_TYPE, 1);
                String channelCityId = getIntent().getStringExtra(EXTRA_KEY_CITY_ID);
                String channelCityName = getIntent().getStringExtra(EXTRA_KEY_CITY_NAME);
                String channelPhine = getIntent().getStringExtra(EXTRA_KEY_PHINE);
                // Channel id and tip image are read from literal keys that only a caller outside
                // this class would set.
                fragment = CarExpenseFragment.newChannelInstance(channelEnterType, channelCityId, channelCityName,
                        getIntent().getStringExtra("extra_string_value_channel_id"), channelPhine,
                        getIntent().getStringExtra("extra_string_value_tip_img"));
                break;
            }
            case FLAG_CAR_FINANCE_CALCULATOR:
                fragment = CarFinanceFragment.newInstance();
                break;
            // Falls through into default, which only breaks, so the outcome matches an explicit
            // break.
            case FLAG_SEARCH_CAR_BY_KEYWORD:
                String typeName = getIntent().getStringExtra(EXTRA_KEY_SEARCH_CAR_TYPE_KEYWORD);
                fragment = SearchCarFragment.newInstance(typeName);
            default:
                break;
        }
        // Marks the fragment visible and its options menu active before it is attached, as a pager
        // would otherwise do.
        if (fragment != null) {
            fragment.setUserVisibleHint(true);
            fragment.setMenuVisibility(true);
        }
        // replace swaps out whatever fragment the container holds and commit schedules the change
        // asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.clwelfare_main_container, fragment).commit();
    }


}
