package app.panelview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;

import app.MainActivity;
import app.di.AppModule;
import app.global.SessionManager;
import app.global.TemplateFactory;
import app.topbar.TopBarView;
import app.view.PageIndicator;

import butterknife.BindView;

import com.moritz.app.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Paged tutorial built from drawables named image_tutorial_1, image_tutorial_2 and so on.
 * Signed-out users see login and register buttons; signed-in users see a next button.
 */
public class PanelControllerTutorial extends PanelController
{
    @Inject protected Context context;
    @Inject protected TemplateFactory stringProvider;
    @Inject protected SessionManager sessionManager;

    @BindView(R.id.container_pages) protected ViewPager containerPages;
    @BindView(R.id.indicator_page) protected PageIndicator pageIndicator;

    @BindView(R.id.container_login) protected View containerLogin;
    @BindView(R.id.button_register) protected PanelWidgetButton buttonRegister;
    @BindView(R.id.button_login) protected PanelWidgetButton buttonLogin;
    @BindView(R.id.button_next) protected PanelWidgetButton buttonNext;

    int pageCount;
    int currentPage;
    List<Bitmap> pageBitmaps = new ArrayList<>();

    @Override
    protected final int getLayoutId()
    {
        return R.layout.panel_content_tutorial;
    }

    @Override
    public final PanelController.DisplayMode getDisplayMode()
    {
        return PanelController.DisplayMode.FULL_VIEW;
    }

    @Override
    protected final void onViewCreated()
    {
        // Injection happens here rather than in a constructor, so the injected fields stay unset
        // until the view is created.
        AppModule.getComponent().inject(this);

        // count number of pages
        pageCount = countPageImages(context);

        // load the images
        for (int i = 1; i <= pageCount; ++i)
        {
            // Pages are 1-based to match the drawable names. Every bitmap is decoded up front and
            // kept in pageBitmaps.
            final int pageId = getPageImageId(context, i);
            final Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), pageId);
            pageBitmaps.add(bitmap);
        }

        pageIndicator.setPageCount(pageCount);
        containerPages.setAdapter(new TutorialPagerAdapter(this));
        containerPages.addOnPageChangeListener(new TutorialPageChangeListener(this));

        // setup buttons
        buttonNext.setOnClickListener(this::onNextClicked);
        buttonNext.applyDisplayMode(PanelWidgetButton.DisplayMode.SECONDARY);

        buttonLogin.setOnClickListener(PanelControllerTutorial::onLoginClicked);
        buttonLogin.applyDisplayMode(PanelWidgetButton.DisplayMode.SECONDARY);

        buttonRegister.setOnClickListener(PanelControllerTutorial::onRegisterClicked);
        buttonRegister.applyDisplayMode(PanelWidgetButton.DisplayMode.SECONDARY_HOLLOW);

        // style top bar
        final TopBarView topBar = getTopBar();
        topBar.setStyle(TopBarView.BarStyle.SECONDARY);
        topBar.setLeftButtonType(TopBarView.ButtonType.BACK);
        topBar.setRightButtonType(TopBarView.ButtonType.NONE);
        topBar.setLogoVisible(true);
    }

    /**
     * Runs on every show, so signing in from this panel and returning switches the buttons.
     */
    @Override
    protected final void onShow()
    {
        // should we display login and register buttons?
        if (sessionManager.getCurrentAccount() != null)
        {
            // no, we are logged in already
            containerLogin.setVisibility(View.GONE);
            buttonNext.setVisibility(View.VISIBLE);
        }
        else
        {
            // yes, show login and register options
            containerLogin.setVisibility(View.VISIBLE);
            buttonNext.setVisibility(View.GONE);
        }
    }

    //<editor-fold desc="Helpers">

    private static int getPageImageId(Context context, int pageNo)
    {
        // Example: page 3 looks up drawable "image_tutorial_3". getIdentifier returns 0 when no
        // such drawable exists.
        final String identifier = "image_tutorial_" + String.valueOf(pageNo);
        return context.getResources().getIdentifier(identifier, "drawable", context.getPackageName());
    }

    private static int countPageImages(Context context)
    {
        // Probes from 1 upward and stops at the first missing number, so a gap ends the count.
        // With images 1, 2, 3 and 5, pageNo stops at 4 and 3 is returned; with none, 0 is
        // returned.
        boolean imageMissing = false;

        int pageNo = 1;

        while (!imageMissing)
        {
            imageMissing = getPageImageId(context, pageNo) == 0;
            if (!imageMissing) pageNo++;
        }

        return pageNo - 1;
    }

    /**
     * Checks whether any tutorial pages are present.
     *
     * @return {@code true}, if at least one tutorial page image exists, {@code false} otherwise.
     */
    public static boolean hasTutorialPages(Context context)
    {
        // check whether any tutorial page images exist
        return countPageImages(context) > 0;
    }

    //</editor-fold>

    //<editor-fold desc="User Interaction">

    /**
     * Displays next page of tutorial view.
     *
     * @param source Button, which requested to display next page.
     */
    private void onNextClicked(View source)
    {
        // Pressing next once currentPage has reached pageCount ends the tutorial instead of
        // paging.
        if (currentPage < pageCount)
        {
            // next page
            containerPages.setCurrentItem(currentPage + 1);
        }
        else
        {
            // no more pages, finish tutorial
            navigateBack();
        }
    }

    private static void onLoginClicked(View v)
    {
        new PanelFragment.EventShow(new PanelControllerLogin()).post();
    }

    private static void onRegisterClicked(View v)
    {
        new PanelFragment.EventShow(new PanelControllerWeb(PanelControllerWeb.Destination.REGISTRATION)).post();
    }

    /**
     * Navigates back to previous view.
     */
    static void navigateBack()
    {
        new MainActivity.EventNavigateBack().post();
    }

    //</editor-fold>

    public static void showTutorialIfFirstRun(Context context)
    {
        // With no pages there is no tutorial, and the flag below stays unset, so pages added later
        // still show on the next launch.
        if (!PanelControllerTutorial.hasTutorialPages(context))
        {
            // no tutorial present
            return;
        }

        // check whether this is the first program launch
        final SharedPreferences preferences = context.getSharedPreferences("com.example.app", Context.MODE_PRIVATE);

        // The flag is written before the event is posted, so the tutorial auto-shows only once,
        // even if it is left before finishing.
        if (!preferences.getBoolean("tutorial.auto.triggered", false))
        {
            // set flag to not auto-trigger on next launch
            preferences.edit().putBoolean("tutorial.auto.triggered", true).apply();

            // display tutorial automatically
            new PanelFragment.EventShow(new PanelControllerTutorial()).post();
        }
    }
}
