/*
 * Builds the screens of a step-by-step Wi-Fi commissioning wizard for appliances. createFragment
 * takes an appliance type name and a page tag and returns one new, configured
 * ICommissioningFragment for that page. Each screen is given the tags of the pages that follow it
 * through setFlashingMessage, setSolidMessage, setSsidPrefix and setSecondaryAction, and those
 * tags are the same values createFragment matches. Oven, ProRange, SteamAssist, Dryer and the LCD
 * washer use a four-step path; WineColumn, ColumnB, ColumnSingle, DishDrawer and the LED washer
 * use five steps with an extra guide page. Every type ends in the same progress, success,
 * wrong-password and failure pages. The washer titles depend on a flag that earlier calls set on
 * the same builder.
 */
package com.talbeza.connect.newcommissioning

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.View
import android.widget.Button
import com.talbeza.connect.R
import com.talbeza.connect.appliance.Appliance
import com.talbeza.connect.utility.HtmlTagHandler
import com.talbeza.connect.utility.ImageGetter
import com.talbeza.connect.utility.RegionHelper
import com.talbeza.connect.utility.TagClickableSpan
import com.talbeza.connect.viewUtility.FpPopupWithOneButton

/**
 * Every string, drawable and dimension is read through this Context. Page tags are compared with
 * ==, which in Kotlin calls equals, so a tag built elsewhere with the same text matches.
 */
class CommissioningBuilder(val context: Context) {
    // Set by the clothes washer flow: the LED washer has five steps, the LCD washer four
    private var useLedWasher = false
    /**
     * Page tags. Each create method compares its page argument with these values and hands them to
     * screens as the tags of the pages that follow. A tag that an appliance's method does not
     * match falls to createDefaultFragment.
     */
    private val welcomePage = "welcome"
    private val firstPage = "page1"
    private val secondPage = "page2"
    private val thirdPage = "page3"
    private val fourthPage = "page4"
    private val fifthPage = "page5"
    /**
     * Password-input tags. Four-step flows reach page2_PasswordInput from page1. Column-type
     * five-step flows reach page3_PasswordInput from page2. Each method matches only the one its
     * own flow uses.
     */
    private val secondPasswordPage = "page2_PasswordInput"
    private val thirdPasswordPage = "page3_PasswordInput"
    /**
     * Pages every flow shares: progress leads to success or fail, fail splits into the flash and
     * solid failure screens, and the network list can lead to the other-network or wrong-password
     * screens.
     */
    private val progressPage = "pageProgress"
    private val otherPage = "pageOther"
    private val wrongPasswordPage = "pageWrongPassword"
    private val successPage = "pageSuccess"
    private val failPage = "pageFail"
    private val failFlashPage = "pageFailFlash"
    private val failSolidPage = "pageFailSolid"

    /**
     * This step-title pattern is formatted with two integers, the step and then the total. For
     * example, String.format(titleFormat, 3, 4) titles the network list of a four-step flow. It is
     * normalized once, when the builder is constructed, so the Context must already resolve
     * resources at that point.
     */
    private val titleFormat = normalizeWhitespace(context.getString(R.string.commissioning_title_format))

    companion object

    /**
     * Chooses the appliance flow by comparing productType with each Appliance value's toString in
     * turn, and the first match wins. Both washer types go to one method that also receives
     * productType, because the welcome text, step count and branching differ between the LED and
     * LCD models. The tag is passed on unchanged as the page to build.
     */
    fun createFragment(productType: String, tag: String): ICommissioningFragment {
        return if (productType == Appliance.Oven.toString()) {
            createOvenFragment(tag)
        } else if (productType == Appliance.ProRange.toString()) {
            createProRangeFragment(tag)
        } else if (productType == Appliance.WineColumn.toString()) {
            createWineColumnFragment(tag)

        }        else if (productType == Appliance.ColumnB.toString()) {
            createColumnBFragment( tag)
        } else if (productType == Appliance.Dryer.toString()) {
            createDryerFragment(tag)
        } else if (productType == Appliance.DishDrawer.toString()) {
            createDishDrawerFragment(tag)

        } else if (productType == Appliance.ColumnSingle.toString()) {
            createColumnSingleFragment(tag)
        } else if (productType == Appliance.ClothesWasherLCD.toString()) {
            // LCD washer: a four-step path, numbered like the oven.
            createClothesWasherFragment(tag,productType)
        } else if (productType == Appliance.ClothesWasherLED.toString()) {
            // LED washer: a five-step path with an extra guide page after page1.
            createClothesWasherFragment(tag,productType)
        } else if (productType == Appliance.SteamAssist.toString()) {
            createSteamAssistFragment(tag)
        }

        else {
            // Fallback for any type not matched above, including an empty string: the oven page
            // for the same tag is returned.
            createOvenFragment(tag)
        }
    }

    /**
     * Builds the screen for a network that is not in the list. Its only button is labelled connect
     * and carries the given tag as its next page. Every caller passes progressPage, so this screen
     * goes straight to progress without the home-network password page.
     */
    private fun createOtherNetworkFragment(tag: String): ICommissioningFragment {
        val fragment: CommissioningCommonFragment = CommissioningOtherNetworkFragment()
        fragment.setFlashingMessage(context.getString(R.string.connect), tag)
        return fragment
    }

    /**
     * Oven flow, four steps. The path runs welcome → page1 (1/4) → page2_PasswordInput (2/4), or
     * straight to page3 (3/4, the network list). From the list it goes to page4 (4/4, home-network
     * password) or straight to pageProgress. The list can also branch to pageOther or
     * pageWrongPassword. pageProgress leads to pageSuccess or pageFail, and pageFail leads to
     * pageFailFlash or pageFailSolid.
     */
    private fun createOvenFragment(page: String): ICommissioningFragment {

        // Declared without a value. Kotlin checks that every branch of the if chain below assigns
        // it exactly once before the return.
        val fragment: ICommissioningFragment;
        if(page == welcomePage)
        {
            val welcomFragment = CommissioningWelcomFragment()
            fragment = welcomFragment
            welcomFragment.setTitle(context.getString(R.string.start))

            // The welcome text must contain a '^'. Its first occurrence marks where the menu icon
            // is drawn.
            val welcome_message = context.getString(R.string.ConnectingContents)
            val ovenWelcomeSpannable: Spannable = SpannableString(welcome_message)

            // The '^' in the text is replaced by the menu icon
            val menuIcon = context.getDrawable(R.drawable.ic_menu_24px)
            // The icon's bounds are width spannable_img_btn_width and height
            // spannable_menu_top_margin, both in pixels. An ImageSpan sizes itself from the
            // drawable's bounds, so without this call the icon would take no space.
            menuIcon?.setBounds(0, 0, context.resources.getDimensionPixelSize(R.dimen.spannable_img_btn_width), context.resources.getDimensionPixelSize(R.dimen.spannable_menu_top_margin))
            // If the text had no '^', indexOf would return -1, and setSpan throws for a range that
            // starts before the text.
            val menuIndex = welcome_message.indexOf('^')
            // The span covers exactly the one '^' character; for example, index 10 gives the range
            // [10, 11). The ImageSpan draws the icon in place of that character, aligned to the
            // baseline. If getDrawable returns null, the let yields null and no ImageSpan is
            // created.
            ovenWelcomeSpannable.setSpan(menuIcon?.let { ImageSpan(it, ImageSpan.ALIGN_BASELINE) }, menuIndex, menuIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            // Show-me-how is hidden here. The description is set as a Spannable, which carries the
            // icon span with it.
            welcomFragment.setShowMeHowHidden(true)
            welcomFragment.setDescriptionText(ovenWelcomeSpannable)
            // The Next button's target is page1.
            welcomFragment.setFlashingMessage(context.getString(R.string.Next), firstPage)
        }
        else if(page == firstPage) {
            // Step 1 builds a check screen with its progress indicator hidden and subtitle "oven".
            // It has two next pages: the flashing target is the appliance password page, and the
            // solid target skips that page and goes straight to the network list.
            val checkGeFragment = CommissioningCheckGeNetworkFragment()
            fragment = checkGeFragment
            // Step 1 of 4. The total stays 4 on every numbered page of this flow.
            val titleText = String.format(titleFormat, 1, 4)
            checkGeFragment.setTitle(titleText)
            val content =  context.getString(R.string.step1of4contents_oven)
            checkGeFragment.setDescription(content)
            checkGeFragment.hideProgress()
            checkGeFragment.setSubtitle("oven")
            checkGeFragment.setFlashingMessage(context.getString(R.string.Next), secondPasswordPage)
            checkGeFragment.setSolidMessage(context.getString(R.string.Next), thirdPage)
        }
        else if(page == secondPasswordPage)
        {
            // Step 2 of 4, reached only through page1's flashing target. Its Next button always
            // continues to page3.
            val gePasswordFragment = CommissioningGePasswordFragment()
            fragment = gePasswordFragment
            val titleText = String.format(titleFormat, 2, 4)
            gePasswordFragment.setTitle(titleText)
            val content =  context.getString(R.string.step1of4contents)
            gePasswordFragment.setDescription(content)
            gePasswordFragment.setShowMeHowHidden(true)
            gePasswordFragment.setFlashingMessage(context.getString(R.string.Next), thirdPage)
        }
        else if(page == thirdPage) {
            // Step 3 of 4, the home network list. Html.fromHtml parses the description,
            // ImageGetter resolves embedded images at primary_text_size, and the tag handler makes
            // text inside a passwordError tag open the home-network popup.
            val fragmentNetworkList = CommissioningNetworkListFragment()
            fragment = fragmentNetworkList
            val titleText = String.format(titleFormat, 3, 4)
            fragmentNetworkList.setTitle(titleText)
            val content =  context.getString(R.string.network_list_description)
            val spanAlert  = Html.fromHtml(content , ImageGetter(context, R.dimen.primary_text_size), createHomeNetworkTagHandler())
            fragmentNetworkList.setDescriptionText(spanAlert)
            // Both list targets get empty button text. The flashing target, page4, asks for the
            // network password. The solid target skips that page and goes to progress.
            fragmentNetworkList.setFlashingMessage("", fourthPage)
            fragmentNetworkList.setSolidMessage("", progressPage)
            // setSsidPrefix receives the pageOther tag and setSecondaryAction receives the
            // wrong-password tag. These are the list's other two exits.
            fragmentNetworkList.setSsidPrefix(otherPage)
            fragmentNetworkList.setSecondaryAction(wrongPasswordPage)
        }
        else if(page == otherPage){
            // The other-network screen connects and then moves on to progress.
            fragment = createOtherNetworkFragment(progressPage)
        }
        else if(page == fourthPage) {
            // Step 4 of 4, home-network password. Next leads to progress.
            val passwordFragment = CommissioningHomenetworkPasswordFragment()
            fragment = passwordFragment
            val titleText = String.format(titleFormat, 4, 4)
            passwordFragment.setTitle(titleText)
            val content =  context.getString(R.string.activity_commissioning_other_network_password)
            passwordFragment.setDescription(content)
            passwordFragment.setFlashingMessage(context.getString(R.string.Next), progressPage)
        }
        else if(page == progressPage) {
            // Progress page. It has no button text, its interaction is disabled and its back
            // button is hidden. The flashing target is success and the secondary action is fail.
            val progressFragment = CommissioningProgressFragment()
            fragment = progressFragment
            progressFragment.disableInteraction()
            progressFragment.setBackButtonHidden(true)
            progressFragment.setFlashingMessage("", successPage)
            progressFragment.setSecondaryAction(failPage)
        }
        else if(page == successPage) {
            // Success page. The title resource is trimmed of surrounding whitespace, markDone
            // flags the end of the flow, and the only button reads done.
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            val content = context.getString(R.string.commissioningconnected_Title)
            basicFragment.setTitle(content.trim())
            basicFragment.setDescription(context.getString(R.string.commissioningconnected_Content))
            basicFragment.disableInteraction()
            basicFragment.markDone()
            basicFragment.setShowMeHowHidden(true)
            basicFragment.setBackButtonHidden(true)
            basicFragment.setFlashingMessageText(context.getString(R.string.done))
        }
        else if(page == failPage) {
             // Failure page, built with the same arguments for every appliance. The c14_1 drawable
             // serves as both the flashing image and the solid image, and c14_2 is the flashing
             // icon. The flashing target is pageFailFlash and the solid target is pageFailSolid.
             fragment = createFailFragment(R.string.commissioningoopsfailed_check_settings,
                R.string.title_wifi_icon_flashing,
                R.string.title_wifi_icon_solid,
                R.drawable.img_commissioningimages_c14_1,
                R.drawable.img_commissioningimages_c14_2,
                R.drawable.img_commissioningimages_c14_1,
                failFlashPage,
                failSolidPage)
        }
        else if(page == failFlashPage)
        {
            // Failure end screen for the flashing branch; it offers a retry.
            fragment = createFlashingFailFragment()
        }
        else if(page == failSolidPage)
        {
            // Failure end screen for the solid branch; it offers a relaunch.
            fragment = createSolidFailFragment()
        }
        else if(page == wrongPasswordPage) {
            // Wrong-password page. Its HTML description uses the wrong-password tag handler, so
            // text inside passwordError opens that popup. enableConfirm is called and the button
            // reads Retry, with interaction disabled and back hidden.
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            basicFragment.setTitle(context.getString(R.string.wrong_password))
            val spanAlert  = Html.fromHtml(context.getString(R.string.commissioning_hood_password_error_contents) , ImageGetter(context, R.dimen.primary_text_size), createWrongPasswordTagHandler())
            basicFragment.setDescriptionText(spanAlert)
            basicFragment.disableInteraction()
            basicFragment.setBackButtonHidden(true)
            basicFragment.setShowMeHowHidden(true)
            basicFragment.enableConfirm()
            basicFragment.setFlashingMessageText(context.getString(R.string.popup_button_Retry))
        }
        else{
         // Any unmatched tag ends up here, including page2, page5 and page3_PasswordInput, which
         // this flow never hands out. The result is a bare welcome page whose Next leads to page1.
         fragment = createDefaultFragment()
        }

        return fragment
    }

    /**
     * ProRange flow. It builds the same pages, titles, tags and resources as createOvenFragment
     * for every tag, including the oven welcome text and the "oven" subtitle, so both methods
     * return identical screens.
     */
    private fun createProRangeFragment(page: String): ICommissioningFragment {

        val fragment: ICommissioningFragment;
        if(page == welcomePage)
        {
            val welcomFragment = CommissioningWelcomFragment()
            fragment = welcomFragment
            // The welcome title, text and icon placement are the same as on the oven welcome page.
            welcomFragment.setTitle(context.getString(R.string.start))

            val welcome_message = context.getString(R.string.ConnectingContents)
            val ovenWelcomeSpannable: Spannable = SpannableString(welcome_message)

            val menuIcon = context.getDrawable(R.drawable.ic_menu_24px)
            menuIcon?.setBounds(0, 0, context.resources.getDimensionPixelSize(R.dimen.spannable_img_btn_width), context.resources.getDimensionPixelSize(R.dimen.spannable_menu_top_margin))
            // The first '^' in the text becomes the menu icon. The text needs one, or the span
            // range would start at -1.
            val menuIndex = welcome_message.indexOf('^')
            ovenWelcomeSpannable.setSpan(menuIcon?.let { ImageSpan(it, ImageSpan.ALIGN_BASELINE) }, menuIndex, menuIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            welcomFragment.setShowMeHowHidden(true)
            welcomFragment.setDescriptionText(ovenWelcomeSpannable)
            // The welcome page leads to page1.
            welcomFragment.setFlashingMessage(context.getString(R.string.Next), firstPage)
        }
        else if(page == firstPage) {
            val checkGeFragment = CommissioningCheckGeNetworkFragment()
            fragment = checkGeFragment
            // Step 1 of 4, which branches to page2_PasswordInput or straight to page3.
            val titleText = String.format(titleFormat, 1, 4)
            checkGeFragment.setTitle(titleText)
            val content =  context.getString(R.string.step1of4contents_oven)
            checkGeFragment.setDescription(content)
            checkGeFragment.hideProgress()
            checkGeFragment.setSubtitle("oven")
            checkGeFragment.setFlashingMessage(context.getString(R.string.Next), secondPasswordPage)
            checkGeFragment.setSolidMessage(context.getString(R.string.Next), thirdPage)
        }
        else if(page == secondPasswordPage)
        {
            val gePasswordFragment = CommissioningGePasswordFragment()
            fragment = gePasswordFragment
            // Step 2 of 4, reached only from page1's flashing target.
            val titleText = String.format(titleFormat, 2, 4)
            gePasswordFragment.setTitle(titleText)
            val content =  context.getString(R.string.step1of4contents)
            gePasswordFragment.setDescription(content)
            gePasswordFragment.setShowMeHowHidden(true)
            gePasswordFragment.setFlashingMessage(context.getString(R.string.Next), thirdPage)
        }
        else if(page == thirdPage) {
            val fragmentNetworkList = CommissioningNetworkListFragment()
            fragment = fragmentNetworkList
            // Step 3 of 4, the network list, with the home-network tag handler on its HTML
            // description.
            val titleText = String.format(titleFormat, 3, 4)
            fragmentNetworkList.setTitle(titleText)
            val content =  context.getString(R.string.network_list_description)
            val spanAlert  = Html.fromHtml(content , ImageGetter(context, R.dimen.primary_text_size), createHomeNetworkTagHandler())
            fragmentNetworkList.setDescriptionText(spanAlert)
            // page4 asks for the home-network password. The solid target skips it and goes to
            // progress.
            fragmentNetworkList.setFlashingMessage("", fourthPage)
            fragmentNetworkList.setSolidMessage("", progressPage)
            fragmentNetworkList.setSsidPrefix(otherPage)
            fragmentNetworkList.setSecondaryAction(wrongPasswordPage)
        }
        else if(page == otherPage){
            fragment = createOtherNetworkFragment(progressPage)
        }
        else if(page == fourthPage) {
            val passwordFragment = CommissioningHomenetworkPasswordFragment()
            fragment = passwordFragment
            // Step 4 of 4, the last numbered step.
            val titleText = String.format(titleFormat, 4, 4)
            passwordFragment.setTitle(titleText)
            val content =  context.getString(R.string.activity_commissioning_other_network_password)
            passwordFragment.setDescription(content)
            passwordFragment.setFlashingMessage(context.getString(R.string.Next), progressPage)
        }
        else if(page == progressPage) {
            // The progress page offers no way out of its own; it ends at success or fail.
            val progressFragment = CommissioningProgressFragment()
            fragment = progressFragment
            progressFragment.disableInteraction()
            progressFragment.setBackButtonHidden(true)
            progressFragment.setFlashingMessage("", successPage)
            progressFragment.setSecondaryAction(failPage)
        }
        else if(page == successPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            val content = context.getString(R.string.commissioningconnected_Title)
            // Surrounding whitespace is trimmed from the success title resource.
            basicFragment.setTitle(content.trim())
            basicFragment.setDescription(context.getString(R.string.commissioningconnected_Content))
            basicFragment.disableInteraction()
            basicFragment.markDone()
            basicFragment.setShowMeHowHidden(true)
            basicFragment.setBackButtonHidden(true)
            basicFragment.setFlashingMessageText(context.getString(R.string.done))
        }
        else if(page == failPage) {
            // The same failure arguments as every other flow, splitting into pageFailFlash and
            // pageFailSolid.
            fragment = createFailFragment(R.string.commissioningoopsfailed_check_settings,
                R.string.title_wifi_icon_flashing,
                R.string.title_wifi_icon_solid,
                R.drawable.img_commissioningimages_c14_1,
                R.drawable.img_commissioningimages_c14_2,
                R.drawable.img_commissioningimages_c14_1,
                failFlashPage,
                failSolidPage)
        }
        else if(page == failFlashPage)
        {
            fragment = createFlashingFailFragment()
        }
        else if(page == failSolidPage)
        {
            fragment = createSolidFailFragment()
        }
        else if(page == wrongPasswordPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            basicFragment.setTitle(context.getString(R.string.wrong_password))
            // The wrong-password description uses createWrongPasswordTagHandler, not the
            // home-network handler.
            val spanAlert  = Html.fromHtml(context.getString(R.string.commissioning_hood_password_error_contents) , ImageGetter(context, R.dimen.primary_text_size), createWrongPasswordTagHandler())
            basicFragment.setDescriptionText(spanAlert)
            basicFragment.disableInteraction()
            basicFragment.setBackButtonHidden(true)
            basicFragment.setShowMeHowHidden(true)
            basicFragment.enableConfirm()
            basicFragment.setFlashingMessageText(context.getString(R.string.popup_button_Retry))
        }
        else{
            // Unmatched tags get the bare welcome page leading to page1.
            fragment = createDefaultFragment()
        }

        return fragment
    }

    /**
     * SteamAssist flow. Every tag gives the same screen as in the oven and ProRange flows,
     * including the "oven" subtitle and the oven welcome text.
     */
    private fun createSteamAssistFragment(page: String): ICommissioningFragment {

        val fragment: ICommissioningFragment;
        if(page == welcomePage)
        {
            val welcomFragment = CommissioningWelcomFragment()
            fragment = welcomFragment
            // This welcome page uses the oven text with the menu icon over its first '^'.
            welcomFragment.setTitle(context.getString(R.string.start))

            val welcome_message = context.getString(R.string.ConnectingContents)
            val ovenWelcomeSpannable: Spannable = SpannableString(welcome_message)

            val menuIcon = context.getDrawable(R.drawable.ic_menu_24px)
            menuIcon?.setBounds(0, 0, context.resources.getDimensionPixelSize(R.dimen.spannable_img_btn_width), context.resources.getDimensionPixelSize(R.dimen.spannable_menu_top_margin))
            // The '^' must be present; its index is the start of the one-character icon span.
            val menuIndex = welcome_message.indexOf('^')
            ovenWelcomeSpannable.setSpan(menuIcon?.let { ImageSpan(it, ImageSpan.ALIGN_BASELINE) }, menuIndex, menuIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            welcomFragment.setShowMeHowHidden(true)
            welcomFragment.setDescriptionText(ovenWelcomeSpannable)
            welcomFragment.setFlashingMessage(context.getString(R.string.Next), firstPage)
        }
        else if(page == firstPage) {
            val checkGeFragment = CommissioningCheckGeNetworkFragment()
            fragment = checkGeFragment
            // Step 1 of 4: flashing leads to the appliance password page, solid leads to the list.
            val titleText = String.format(titleFormat, 1, 4)
            checkGeFragment.setTitle(titleText)
            val content =  context.getString(R.string.step1of4contents_oven)
            checkGeFragment.setDescription(content)
            checkGeFragment.hideProgress()
            checkGeFragment.setSubtitle("oven")
            checkGeFragment.setFlashingMessage(context.getString(R.string.Next), secondPasswordPage)
            checkGeFragment.setSolidMessage(context.getString(R.string.Next), thirdPage)
        }
        else if(page == secondPasswordPage)
        {
            val gePasswordFragment = CommissioningGePasswordFragment()
            fragment = gePasswordFragment
            // Step 2 of 4; Next always leads to page3.
            val titleText = String.format(titleFormat, 2, 4)
            gePasswordFragment.setTitle(titleText)
            val content =  context.getString(R.string.step1of4contents)
            gePasswordFragment.setDescription(content)
            gePasswordFragment.setShowMeHowHidden(true)
            gePasswordFragment.setFlashingMessage(context.getString(R.string.Next), thirdPage)
        }
        else if(page == thirdPage) {
            val fragmentNetworkList = CommissioningNetworkListFragment()
            fragment = fragmentNetworkList
            // Step 3 of 4, the network list with its four exits: page4, progress, pageOther and
            // pageWrongPassword.
            val titleText = String.format(titleFormat, 3, 4)
            fragmentNetworkList.setTitle(titleText)
            val content =  context.getString(R.string.network_list_description)
            val spanAlert  = Html.fromHtml(content , ImageGetter(context, R.dimen.primary_text_size), createHomeNetworkTagHandler())
            fragmentNetworkList.setDescriptionText(spanAlert)
            fragmentNetworkList.setFlashingMessage("", fourthPage)
            fragmentNetworkList.setSolidMessage("", progressPage)
            fragmentNetworkList.setSsidPrefix(otherPage)
            fragmentNetworkList.setSecondaryAction(wrongPasswordPage)
        }
        else if(page == otherPage){
            fragment = createOtherNetworkFragment(progressPage)
        }
        else if(page == fourthPage) {
            val passwordFragment = CommissioningHomenetworkPasswordFragment()
            fragment = passwordFragment
            // Step 4 of 4; Next leads to progress.
            val titleText = String.format(titleFormat, 4, 4)
            passwordFragment.setTitle(titleText)
            val content =  context.getString(R.string.activity_commissioning_other_network_password)
            passwordFragment.setDescription(content)
            passwordFragment.setFlashingMessage(context.getString(R.string.Next), progressPage)
        }
        else if(page == progressPage) {
            val progressFragment = CommissioningProgressFragment()
            fragment = progressFragment
            progressFragment.disableInteraction()
            progressFragment.setBackButtonHidden(true)
            // Progress ends at success through the flashing target or at fail through the
            // secondary action.
            progressFragment.setFlashingMessage("", successPage)
            progressFragment.setSecondaryAction(failPage)
        }
        else if(page == successPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            val content = context.getString(R.string.commissioningconnected_Title)
            basicFragment.setTitle(content.trim())
            basicFragment.setDescription(context.getString(R.string.commissioningconnected_Content))
            basicFragment.disableInteraction()
            basicFragment.markDone()
            basicFragment.setShowMeHowHidden(true)
            basicFragment.setBackButtonHidden(true)
            basicFragment.setFlashingMessageText(context.getString(R.string.done))
        }
        else if(page == failPage) {
            // The failure page splits into the flashing and solid end screens.
            fragment = createFailFragment(R.string.commissioningoopsfailed_check_settings,
                R.string.title_wifi_icon_flashing,
                R.string.title_wifi_icon_solid,
                R.drawable.img_commissioningimages_c14_1,
                R.drawable.img_commissioningimages_c14_2,
                R.drawable.img_commissioningimages_c14_1,
                failFlashPage,
                failSolidPage)
        }
        else if(page == failFlashPage)
        {
            fragment = createFlashingFailFragment()
        }
        else if(page == failSolidPage)
        {
            fragment = createSolidFailFragment()
        }
        else if(page == wrongPasswordPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            basicFragment.setTitle(context.getString(R.string.wrong_password))
            // Wrong-password page: a Retry button, and a passwordError tag that opens the
            // wrong-password popup.
            val spanAlert  = Html.fromHtml(context.getString(R.string.commissioning_hood_password_error_contents) , ImageGetter(context, R.dimen.primary_text_size), createWrongPasswordTagHandler())
            basicFragment.setDescriptionText(spanAlert)
            basicFragment.disableInteraction()
            basicFragment.setBackButtonHidden(true)
            basicFragment.setShowMeHowHidden(true)
            basicFragment.enableConfirm()
            basicFragment.setFlashingMessageText(context.getString(R.string.popup_button_Retry))
        }
        else{
            // Unmatched tags fall back to the bare welcome page.
            fragment = createDefaultFragment()
        }

        return fragment
    }

    /**
     * Wine column flow, five steps. The path runs welcome → page1 (1/5) → page2 (2/5, the guide
     * for finding the appliance password) → page3_PasswordInput (3/5), or straight to page4. page4
     * (4/5) is the network list, followed by page5 (5/5, home-network password) or straight to
     * progress. page1 sets only a flashing target, page2, so the split between password entry and
     * the list happens on page2. From progress on, the pages match the oven flow.
     */
    private fun createWineColumnFragment(page: String): ICommissioningFragment {

        val fragment: ICommissioningFragment;
        if (page == welcomePage) {
            val welcomFragment = CommissioningWelcomFragment()
            fragment = welcomFragment
            welcomFragment.setTitle(context.getString(R.string.start))
            // The welcome description is plain text with no icon spans, and setShowMeHowHidden is
            // not called on this welcome page.
            welcomFragment.setDescription(context.getString(R.string.commissioning_welcome_cap))
            welcomFragment.setFlashingMessage(context.getString(R.string.Next), firstPage)
        } else if (page == firstPage) {
            val checkGeFragment = CommissioningCheckGeNetworkFragment()
            fragment = checkGeFragment
            // Step 1 of 5. Every numbered page in this flow uses 5 as the total.
            val titleText = String.format(titleFormat, 1, 5)
            checkGeFragment.setTitle(titleText)
            val content = context.getString(R.string.step1of4contents_oven)
            checkGeFragment.setDescription(content)
            checkGeFragment.hideProgress()
            // Subtitle "wineColumn". ColumnB, ColumnSingle and DishDrawer pass the same value on
            // their page1.
            checkGeFragment.setSubtitle("wineColumn")
            checkGeFragment.setFlashingMessage(context.getString(R.string.Next), secondPage)
        }
        else if(page == secondPage) {
            // Step 2 of 5 reuses the check screen with the column guide text and subtitle
            // findAppliancePassword. Flashing leads to page3_PasswordInput; solid skips to page4.
            val checkGeFragment = CommissioningCheckGeNetworkFragment()
            fragment = checkGeFragment
            val titleText = String.format(titleFormat, 2, 5)
            checkGeFragment.setTitle(titleText)
            val content = context.getString(R.string.commissioning_column_step1_guide1_content)
            checkGeFragment.setDescription(content)
            checkGeFragment.hideProgress()
            checkGeFragment.setSubtitle("findAppliancePassword")
            checkGeFragment.setFlashingMessage(context.getString(R.string.Next), thirdPasswordPage)
            checkGeFragment.setSolidMessage(context.getString(R.string.Next), fourthPage)
        }
        else if(page == thirdPasswordPage)
        {
            // Step 3 of 5, reached only through page2's flashing target. Next leads to page4.
            val gePasswordFragment = CommissioningGePasswordFragment()
            fragment = gePasswordFragment
            val titleText = String.format(titleFormat, 3, 5)
            gePasswordFragment.setTitle(titleText)
            val content =  context.getString(R.string.step1of4contents)
            gePasswordFragment.setDescription(content)
            gePasswordFragment.setShowMeHowHidden(true)
            gePasswordFragment.setFlashingMessage(context.getString(R.string.Next), fourthPage)
        }
        else if(page == fourthPage) {
            // Step 4 of 5, the network list. Its flashing target is page5 here, not page4 as in
            // the four-step flows.
            val fragmentNetworkList = CommissioningNetworkListFragment()
            fragment = fragmentNetworkList
            val titleText = String.format(titleFormat, 4, 5)
            fragmentNetworkList.setTitle(titleText)
            val content =  context.getString(R.string.network_list_description)
            val spanAlert  = Html.fromHtml(content , ImageGetter(context, R.dimen.primary_text_size), createHomeNetworkTagHandler())
            fragmentNetworkList.setDescriptionText(spanAlert)
            // page5 asks for the home-network password. The solid target goes straight to
            // progress.
            fragmentNetworkList.setFlashingMessage("", fifthPage)
            fragmentNetworkList.setSolidMessage("", progressPage)
            fragmentNetworkList.setSsidPrefix(otherPage)
            fragmentNetworkList.setSecondaryAction(wrongPasswordPage)
        }
        else if(page == otherPage){
            fragment = createOtherNetworkFragment(progressPage)
        }
        else if(page == fifthPage) {
            // Step 5 of 5, home-network password; Next leads to progress.
            val passwordFragment = CommissioningHomenetworkPasswordFragment()
            fragment = passwordFragment
            val titleText = String.format(titleFormat, 5, 5)
            passwordFragment.setTitle(titleText)
            val content =  context.getString(R.string.activity_commissioning_other_network_password)
            passwordFragment.setDescription(content)
            passwordFragment.setFlashingMessage(context.getString(R.string.Next), progressPage)
        }
        else if(page == progressPage) {
            // The progress page is the same as in every other flow.
            val progressFragment = CommissioningProgressFragment()
            fragment = progressFragment
            progressFragment.disableInteraction()
            progressFragment.setBackButtonHidden(true)
            progressFragment.setFlashingMessage("", successPage)
            progressFragment.setSecondaryAction(failPage)
        }
        else if(page == successPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            val content = context.getString(R.string.commissioningconnected_Title)
            basicFragment.setTitle(content.trim())
            basicFragment.setDescription(context.getString(R.string.commissioningconnected_Content))
            basicFragment.disableInteraction()
            basicFragment.markDone()
            basicFragment.setShowMeHowHidden(true)
            basicFragment.setBackButtonHidden(true)
            basicFragment.setFlashingMessageText(context.getString(R.string.done))
        }
        else if(page == failPage) {
            // The failure page uses the same arguments as the four-step flows.
            fragment = createFailFragment(R.string.commissioningoopsfailed_check_settings,
                R.string.title_wifi_icon_flashing,
                R.string.title_wifi_icon_solid,
                R.drawable.img_commissioningimages_c14_1,
                R.drawable.img_commissioningimages_c14_2,
                R.drawable.img_commissioningimages_c14_1,
                failFlashPage,
                failSolidPage)
        }
        else if(page == failFlashPage)
        {
            fragment = createFlashingFailFragment()
        }
        else if(page == failSolidPage)
        {
            fragment = createSolidFailFragment()
        }
        else if(page == wrongPasswordPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            basicFragment.setTitle(context.getString(R.string.wrong_password))
            // The wrong-password page uses the same text and popup as the other flows.
            val spanAlert  = Html.fromHtml(context.getString(R.string.commissioning_hood_password_error_contents) , ImageGetter(context, R.dimen.primary_text_size), createWrongPasswordTagHandler())
            basicFragment.setDescriptionText(spanAlert)
            basicFragment.disableInteraction()
            basicFragment.setBackButtonHidden(true)
            basicFragment.setShowMeHowHidden(true)
            basicFragment.enableConfirm()
            basicFragment.setFlashingMessageText(context.getString(R.string.popup_button_Retry))
        }
        else {
            // Unmatched tags fall here, including page2_PasswordInput and page3, which this flow
            // never hands out.
            fragment = createDefaultFragment()
        }

        return fragment
    }

    /**
     * ColumnB flow. It has the same five-step graph as the wine column flow and differs only in
     * the refrigerator welcome text and the refrigerator step-2 guide text. It keeps the
     * wineColumn subtitle on page1.
     */
    private fun createColumnBFragment( page: String): ICommissioningFragment {

        val fragment: ICommissioningFragment;
        if (page == welcomePage) {
            val welcomFragment = CommissioningWelcomFragment()
            fragment = welcomFragment
            welcomFragment.setTitle(context.getString(R.string.start))
            // The refrigerator welcome text, set as plain text without icons.
            welcomFragment.setDescription(context.getString(R.string.commissioning_welcome_cap_refrigerator))
            welcomFragment.setFlashingMessage(context.getString(R.string.Next), firstPage)
        } else if (page == firstPage) {
            val checkGeFragment = CommissioningCheckGeNetworkFragment()
            fragment = checkGeFragment
            // Step 1 of 5, with only a flashing target, page2.
            val titleText = String.format(titleFormat, 1, 5)
            checkGeFragment.setTitle(titleText)
            val content = context.getString(R.string.step1of4contents_oven)
            checkGeFragment.setDescription(content)
            checkGeFragment.hideProgress()
            checkGeFragment.setSubtitle("wineColumn")
            checkGeFragment.setFlashingMessage(context.getString(R.string.Next), secondPage)
        }
        else if(page == secondPage) {
            val checkGeFragment = CommissioningCheckGeNetworkFragment()
            fragment = checkGeFragment
            val titleText = String.format(titleFormat, 2, 5)
            checkGeFragment.setTitle(titleText)
            // The refrigerator guide text. ColumnSingle uses the same resource on its page2.
            val content = context.getString(R.string.commissioning_column_step1_guide1_refrigerator)
            checkGeFragment.setDescription(content)
            checkGeFragment.hideProgress()
            checkGeFragment.setSubtitle("findAppliancePassword")
            // Flashing leads to the appliance password page; solid skips it and goes to the
            // network list on page4.
            checkGeFragment.setFlashingMessage(context.getString(R.string.Next), thirdPasswordPage)
            checkGeFragment.setSolidMessage(context.getString(R.string.Next), fourthPage)
        }
        else if(page == thirdPasswordPage)
        {
            val gePasswordFragment = CommissioningGePasswordFragment()
            fragment = gePasswordFragment
            // Step 3 of 5; Next continues to page4.
            val titleText = String.format(titleFormat, 3, 5)
            gePasswordFragment.setTitle(titleText)
            val content =  context.getString(R.string.step1of4contents)
            gePasswordFragment.setDescription(content)
            gePasswordFragment.setShowMeHowHidden(true)
            gePasswordFragment.setFlashingMessage(context.getString(R.string.Next), fourthPage)
        }
        else if(page == fourthPage) {
            val fragmentNetworkList = CommissioningNetworkListFragment()
            fragment = fragmentNetworkList
            // Step 4 of 5, the network list, whose flashing target is page5.
            val titleText = String.format(titleFormat, 4, 5)
            fragmentNetworkList.setTitle(titleText)
            val content =  context.getString(R.string.network_list_description)
            val spanAlert  = Html.fromHtml(content , ImageGetter(context, R.dimen.primary_text_size), createHomeNetworkTagHandler())
            fragmentNetworkList.setDescriptionText(spanAlert)
            fragmentNetworkList.setFlashingMessage("", fifthPage)
            fragmentNetworkList.setSolidMessage("", progressPage)
            fragmentNetworkList.setSsidPrefix(otherPage)
            fragmentNetworkList.setSecondaryAction(wrongPasswordPage)
        }
        else if(page == otherPage){
            fragment = createOtherNetworkFragment(progressPage)
        }
        else if(page == fifthPage) {
            val passwordFragment = CommissioningHomenetworkPasswordFragment()
            fragment = passwordFragment
            // Step 5 of 5, home-network password.
            val titleText = String.format(titleFormat, 5, 5)
            passwordFragment.setTitle(titleText)
            val content =  context.getString(R.string.activity_commissioning_other_network_password)
            passwordFragment.setDescription(content)
            passwordFragment.setFlashingMessage(context.getString(R.string.Next), progressPage)
        }
        else if(page == progressPage) {
            val progressFragment = CommissioningProgressFragment()
            fragment = progressFragment
            progressFragment.disableInteraction()
            progressFragment.setBackButtonHidden(true)
            // Progress leads to success or, through the secondary action, to fail.
            progressFragment.setFlashingMessage("", successPage)
            progressFragment.setSecondaryAction(failPage)
        }
        else if(page == successPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            val content = context.getString(R.string.commissioningconnected_Title)
            basicFragment.setTitle(content.trim())
            basicFragment.setDescription(context.getString(R.string.commissioningconnected_Content))
            basicFragment.disableInteraction()
            basicFragment.markDone()
            basicFragment.setShowMeHowHidden(true)
            basicFragment.setBackButtonHidden(true)
            basicFragment.setFlashingMessageText(context.getString(R.string.done))
        }
        else if(page == failPage) {
            // The failure split into the flash and solid end screens is the same for all
            // appliances.
            fragment = createFailFragment(R.string.commissioningoopsfailed_check_settings,
                R.string.title_wifi_icon_flashing,
                R.string.title_wifi_icon_solid,
                R.drawable.img_commissioningimages_c14_1,
                R.drawable.img_commissioningimages_c14_2,
                R.drawable.img_commissioningimages_c14_1,
                failFlashPage,
                failSolidPage)
        }
        else if(page == failFlashPage)
        {
            fragment = createFlashingFailFragment()
        }
        else if(page == failSolidPage)
        {
            fragment = createSolidFailFragment()
        }
        else if(page == wrongPasswordPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            basicFragment.setTitle(context.getString(R.string.wrong_password))
            val spanAlert  = Html.fromHtml(context.getString(R.string.commissioning_hood_password_error_contents) , ImageGetter(context, R.dimen.primary_text_size), createWrongPasswordTagHandler())
            basicFragment.setDescriptionText(spanAlert)
            basicFragment.disableInteraction()
            basicFragment.setBackButtonHidden(true)
            basicFragment.setShowMeHowHidden(true)
            basicFragment.enableConfirm()
            basicFragment.setFlashingMessageText(context.getString(R.string.popup_button_Retry))
        }
        else {
            // Unmatched tags get the bare welcome page.
            fragment = createDefaultFragment()
        }

        return fragment
    }

    /**
     * Clothes washer flow for both models. LED path: welcome → page1 (1/5) → page2 (2/5, LED
     * guide) → page2_PasswordInput (3/5) or page3 → page3 (4/5, list) → page4 (5/5) or progress.
     * LCD path: welcome → page1 (1/4) → page2_PasswordInput (2/4) or page3 → page3 (3/4) → page4
     * (4/4) or progress. After page2, the LED path reuses the four-step tags, so the step numbers
     * for those tags come from useLedWasher and not from the tag itself.
     */
    private fun createClothesWasherFragment(page: String,productType: String): ICommissioningFragment {

        val fragment: ICommissioningFragment;
        if (page == welcomePage) {
            val welcomFragment = CommissioningWelcomFragment()
            fragment = welcomFragment
            welcomFragment.setTitle(context.getString(R.string.start))
            // Starts empty and is replaced in both branches below.
            var welcome_message = ""


            // LED model. The text holds '^' for the play icon and '!' for the add-a-garment icon,
            // and both icons take the check-icon width and height.
            if(productType == Appliance.ClothesWasherLED.toString())
            {
                welcome_message = context.getString(R.string.ConnectingContents_clothes_washer);
                val washerWelcomeSpannable: Spannable = SpannableString(welcome_message)

                // The '^' and '!' in the text are replaced by icons
                val menuIcon = context.getDrawable(R.drawable.ic_washer_play)
                menuIcon?.setBounds(0, 0,context.resources.getDimensionPixelSize(R.dimen.spannable_check_icon_width),context.resources.getDimensionPixelSize(R.dimen.spannable_check_icon_height))
                // indexOf finds the first '^'. The text needs one, or the span range would start
                // at -1.
                val menuIndex = welcome_message.indexOf('^')
                washerWelcomeSpannable.setSpan(menuIcon?.let { ImageSpan(it, ImageSpan.ALIGN_BASELINE) }, menuIndex, menuIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                val menuIcon2 = context.getDrawable(R.drawable.ic_add_a_garment)
                menuIcon2?.setBounds(0, 0,context.resources.getDimensionPixelSize(R.dimen.spannable_check_icon_width),context.resources.getDimensionPixelSize(R.dimen.spannable_check_icon_height))
                // This finds the first '!'. For example, with '^' at 12 and '!' at 40, the spans
                // cover [12, 13) and [40, 41). Any later '^' or '!' stays as plain text.
                val menuIndex2   = welcome_message.indexOf('!')
                washerWelcomeSpannable.setSpan(menuIcon2?.let { ImageSpan(it, ImageSpan.ALIGN_BASELINE) }, menuIndex2, menuIndex2 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                welcomFragment.setDescriptionText(washerWelcomeSpannable)
            }
            else {
                // Any other productType lands here, and createFragment sends only the LCD model.
                // The menu icon, with menu-icon bounds, goes over '^' and the round check icon
                // over '!'.
                welcome_message =  context.getString(R.string.ConnectingContents_clothes_washer_lcd);

                val washerWelcomeSpannable: Spannable = SpannableString(welcome_message)

                val menuIcon = context.getDrawable(R.drawable.ic_menu_24px)
                menuIcon?.setBounds(0, 0, context.resources.getDimensionPixelSize(R.dimen.spannable_img_btn_width), context.resources.getDimensionPixelSize(R.dimen.spannable_menu_top_margin))
                val menuIndex = welcome_message.indexOf('^')
                washerWelcomeSpannable.setSpan(menuIcon?.let { ImageSpan(it, ImageSpan.ALIGN_BASELINE) }, menuIndex, menuIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                val menuIcon2 = context.getDrawable(R.drawable.ic_check_round)
                menuIcon2?.setBounds(0, 0, context.resources.getDimensionPixelSize(R.dimen.spannable_check_icon_width), context.resources.getDimensionPixelSize(R.dimen.spannable_check_icon_height))
                val menuIndex2 = welcome_message.indexOf('!')
                washerWelcomeSpannable.setSpan(menuIcon2?.let { ImageSpan(it, ImageSpan.ALIGN_BASELINE) }, menuIndex2, menuIndex2 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                welcomFragment.setDescriptionText(washerWelcomeSpannable)
            }
            // Both models then hide show-me-how and continue to page1.
            welcomFragment.setShowMeHowHidden(true)
            welcomFragment.setFlashingMessage(context.getString(R.string.Next), firstPage)
        } else if (page == firstPage) {
            // Both models share this page's description and its "oven" subtitle. Only the title
            // and the targets depend on the model.
            val checkGeFragment = CommissioningCheckGeNetworkFragment()
            fragment = checkGeFragment
            val content =  context.getString(R.string.step1of4contents_oven)
            checkGeFragment.setDescription(content)
            checkGeFragment.hideProgress()
            checkGeFragment.setSubtitle("oven")

            if(productType == Appliance.ClothesWasherLED.toString()) {
                // Records the model for the shared pages that come later. page1 is the first page
                // after welcome that sets this flag.
                useLedWasher = true
                // LED: step 1 of 5, with only a flashing target, page2.
                val titleText = String.format(titleFormat, 1, 5)
                checkGeFragment.setTitle(titleText)
                checkGeFragment.setFlashingMessage(context.getString(R.string.Next), secondPage)
            }
            else {
                // LCD: resets the flag, so a builder used earlier for an LED session numbers the
                // later pages as four steps again.
                useLedWasher = false
                // LCD: step 1 of 4, branching like the oven page1 to the password page or straight
                // to the list.
                val titleText = String.format(titleFormat, 1, 4)
                checkGeFragment.setTitle(titleText)
                checkGeFragment.setFlashingMessage(context.getString(R.string.Next), secondPasswordPage)
                checkGeFragment.setSolidMessage(context.getString(R.string.Next), thirdPage)
            }
        }
        else if(page == secondPage) {
            // Only the LED path reaches page2. It is step 2 of 5, with the LED guide text and
            // subtitle ledWasherAppliancePassword.
            val checkGeFragment = CommissioningCheckGeNetworkFragment()
            fragment = checkGeFragment
            val titleText = String.format(titleFormat, 2, 5)
            checkGeFragment.setTitle(titleText)
            val content = context.getString(R.string.commissioning_washer_step1_guide1_content_led)
            checkGeFragment.setDescription(content)
            checkGeFragment.hideProgress()
            checkGeFragment.setSubtitle("ledWasherAppliancePassword")
            // Setting the flag here as well means that entering at page2 also gives five-step
            // titles to the pages after it.
            useLedWasher = true
            checkGeFragment.setFlashingMessage(context.getString(R.string.Next), secondPasswordPage)
            // Flashing leads to the shared password page; solid skips it and goes to the shared
            // list on page3.
            checkGeFragment.setSolidMessage(context.getString(R.string.Next), thirdPage)
        }
        else if(page == secondPasswordPage)
        {
            // Shared password page. The title is 3/5 for LED and 2/4 for LCD, chosen by the flag
            // set on page1 or page2.
            val gePasswordFragment = CommissioningGePasswordFragment()
            fragment = gePasswordFragment
            if(useLedWasher){
                val titleText = String.format(titleFormat, 3, 5)
                gePasswordFragment.setTitle(titleText)
            } else{
                val titleText = String.format(titleFormat, 2, 4)
                gePasswordFragment.setTitle(titleText)
            }

            val content =  context.getString(R.string.step1of4contents)
            gePasswordFragment.setDescription(content)
            gePasswordFragment.setShowMeHowHidden(true)
            // Both models continue to page3 from here.
            gePasswordFragment.setFlashingMessage(context.getString(R.string.Next), thirdPage)
        }
        else if(page == thirdPage) {
            // Shared network list. The title is 4/5 for LED and 3/4 for LCD.
            val fragmentNetworkList = CommissioningNetworkListFragment()
            fragment = fragmentNetworkList
            if(useLedWasher){
                val titleText = String.format(titleFormat, 4, 5)
                fragmentNetworkList.setTitle(titleText)
            } else{
                val titleText = String.format(titleFormat, 3, 4)
                fragmentNetworkList.setTitle(titleText)
            }
            val content =  context.getString(R.string.network_list_description)
            val spanAlert  = Html.fromHtml(content , ImageGetter(context, R.dimen.primary_text_size), createHomeNetworkTagHandler())
            fragmentNetworkList.setDescriptionText(spanAlert)
            // Only the washer and dryer network lists call setPasswordRequired(true); the other
            // flows never do.
            fragmentNetworkList.setPasswordRequired(true)
            // page4 here is the home-network password page for both models.
            fragmentNetworkList.setFlashingMessage("", fourthPage)
            fragmentNetworkList.setSolidMessage("", progressPage)
            fragmentNetworkList.setSsidPrefix(otherPage)
            fragmentNetworkList.setSecondaryAction(wrongPasswordPage)
        }
        else if(page == otherPage){
            fragment = createOtherNetworkFragment(progressPage)
        }
        else if(page == fourthPage) {
            // Shared home-network password page. The title is 5/5 for LED and 4/4 for LCD.
            val passwordFragment = CommissioningHomenetworkPasswordFragment()
            fragment = passwordFragment
            if(useLedWasher){
                val titleText = String.format(titleFormat, 5, 5)
                passwordFragment.setTitle(titleText)
            } else{
                val titleText = String.format(titleFormat, 4, 4)
                passwordFragment.setTitle(titleText)
            }

            val content =  context.getString(R.string.activity_commissioning_other_network_password)
            passwordFragment.setDescription(content)
            // Both models go on to progress.
            passwordFragment.setFlashingMessage(context.getString(R.string.Next), progressPage)
        }
        else if(page == progressPage) {
            // From progress on, the washer pages match the oven flow and do not depend on the
            // model.
            val progressFragment = CommissioningProgressFragment()
            fragment = progressFragment
            progressFragment.disableInteraction()
            progressFragment.setBackButtonHidden(true)
            progressFragment.setFlashingMessage("", successPage)
            progressFragment.setSecondaryAction(failPage)
        }
        else if(page == successPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            val content = context.getString(R.string.commissioningconnected_Title)
            basicFragment.setTitle(content.trim())
            basicFragment.setDescription(context.getString(R.string.commissioningconnected_Content))
            basicFragment.disableInteraction()
            basicFragment.markDone()
            basicFragment.setShowMeHowHidden(true)
            basicFragment.setBackButtonHidden(true)
            basicFragment.setFlashingMessageText(context.getString(R.string.done))
        }
        else if(page == failPage) {
            // The washer fail page uses the same arguments as every other flow.
            fragment = createFailFragment(R.string.commissioningoopsfailed_check_settings,
                R.string.title_wifi_icon_flashing,
                R.string.title_wifi_icon_solid,
                R.drawable.img_commissioningimages_c14_1,
                R.drawable.img_commissioningimages_c14_2,
                R.drawable.img_commissioningimages_c14_1,
                failFlashPage,
                failSolidPage)
        }
        else if(page == failFlashPage)
        {
            fragment = createFlashingFailFragment()
        }
        else if(page == failSolidPage)
        {
            fragment = createSolidFailFragment()
        }
        else if(page == wrongPasswordPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            basicFragment.setTitle(context.getString(R.string.wrong_password))
            // Wrong-password page with its own tag handler and a Retry button.
            val spanAlert  = Html.fromHtml(context.getString(R.string.commissioning_hood_password_error_contents) , ImageGetter(context, R.dimen.primary_text_size), createWrongPasswordTagHandler())
            basicFragment.setDescriptionText(spanAlert)
            basicFragment.disableInteraction()
            basicFragment.setBackButtonHidden(true)
            basicFragment.setShowMeHowHidden(true)
            basicFragment.enableConfirm()
            basicFragment.setFlashingMessageText(context.getString(R.string.popup_button_Retry))
        }
        else{
            // Unmatched tags, including page5 and page3_PasswordInput, get the bare welcome page.
            fragment = createDefaultFragment()
        }

        return fragment
    }

    /**
     * Dryer flow. It follows the oven's four-step graph, with a dryer welcome text carrying two
     * icons and with setPasswordRequired(true) on the network list.
     */
    private fun createDryerFragment(page: String): ICommissioningFragment {

        val fragment: ICommissioningFragment;
        if(page == welcomePage)
        {
            val welcomFragment = CommissioningWelcomFragment()
            fragment = welcomFragment
            welcomFragment.setTitle(context.getString(R.string.start))
            // The dryer welcome text uses '^' for the menu icon and '!' for the round check icon.
            // Each character must be present, or its span range would start at -1.
            val welcome_message = context.getString(R.string.ConnectingContents_dryer)

            val dryerWelcomeSpannable: Spannable = SpannableString(welcome_message)
            val menuIcon = context.getDrawable(R.drawable.ic_menu_24px)
            // The menu icon takes the menu-icon width and height dimensions, while the check icon
            // below takes the check-icon dimensions.
            menuIcon?.setBounds(0, 0, context.resources.getDimensionPixelSize(R.dimen.spannable_img_btn_width), context.resources.getDimensionPixelSize(R.dimen.spannable_menu_top_margin))
            val menuIndex = welcome_message.indexOf('^')
            dryerWelcomeSpannable.setSpan(menuIcon?.let { ImageSpan(it, ImageSpan.ALIGN_BASELINE) }, menuIndex, menuIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val menuIcon2 = context.getDrawable(R.drawable.ic_check_round)
            menuIcon2?.setBounds(0, 0, context.resources.getDimensionPixelSize(R.dimen.spannable_check_icon_width), context.resources.getDimensionPixelSize(R.dimen.spannable_check_icon_height))
            val menuIndex2 = welcome_message.indexOf('!')
            // The span covers only the first '!'; an ImageSpan is created only when the drawable
            // loads.
            dryerWelcomeSpannable.setSpan(menuIcon2?.let { ImageSpan(it, ImageSpan.ALIGN_BASELINE) }, menuIndex2, menuIndex2 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            welcomFragment.setShowMeHowHidden(true)
            welcomFragment.setDescriptionText(dryerWelcomeSpannable)
            welcomFragment.setFlashingMessage(context.getString(R.string.Next), firstPage)

        }
        else if(page == firstPage) {
            val checkGeFragment = CommissioningCheckGeNetworkFragment()
            fragment = checkGeFragment
            // Step 1 of 4, branching to the appliance password page or straight to the list.
            val titleText = String.format(titleFormat, 1, 4)
            checkGeFragment.setTitle(titleText)
            val content =  context.getString(R.string.step1of4contents_oven)
            checkGeFragment.setDescription(content)
            checkGeFragment.hideProgress()
            checkGeFragment.setSubtitle("oven")
            checkGeFragment.setFlashingMessage(context.getString(R.string.Next), secondPasswordPage)
            checkGeFragment.setSolidMessage(context.getString(R.string.Next), thirdPage)
        }
        else if(page == secondPasswordPage)
        {
            val gePasswordFragment = CommissioningGePasswordFragment()
            fragment = gePasswordFragment
            // Step 2 of 4, reached only from page1's flashing target.
            val titleText = String.format(titleFormat, 2, 4)
            gePasswordFragment.setTitle(titleText)
            val content =  context.getString(R.string.step1of4contents)
            gePasswordFragment.setDescription(content)
            gePasswordFragment.setShowMeHowHidden(true)
            gePasswordFragment.setFlashingMessage(context.getString(R.string.Next), thirdPage)
        }
        else if(page == thirdPage) {
            val fragmentNetworkList = CommissioningNetworkListFragment()
            fragment = fragmentNetworkList
            // Step 3 of 4, the network list.
            val titleText = String.format(titleFormat, 3, 4)
            fragmentNetworkList.setTitle(titleText)
            val content =  context.getString(R.string.network_list_description)
            val spanAlert  = Html.fromHtml(content , ImageGetter(context, R.dimen.primary_text_size), createHomeNetworkTagHandler())
            fragmentNetworkList.setDescriptionText(spanAlert)
            // As on the washer list, the password is marked as required here.
            fragmentNetworkList.setPasswordRequired(true)
            fragmentNetworkList.setFlashingMessage("", fourthPage)
            fragmentNetworkList.setSolidMessage("", progressPage)
            fragmentNetworkList.setSsidPrefix(otherPage)
            fragmentNetworkList.setSecondaryAction(wrongPasswordPage)
        }
        else if(page == otherPage){
            fragment = createOtherNetworkFragment(progressPage)
        }
        else if(page == fourthPage) {
            val passwordFragment = CommissioningHomenetworkPasswordFragment()
            fragment = passwordFragment
            // Step 4 of 4, home-network password; Next leads to progress.
            val titleText = String.format(titleFormat, 4, 4)
            passwordFragment.setTitle(titleText)
            val content =  context.getString(R.string.activity_commissioning_other_network_password)
            passwordFragment.setDescription(content)
            passwordFragment.setFlashingMessage(context.getString(R.string.Next), progressPage)
        }
        else if(page == progressPage) {
            val progressFragment = CommissioningProgressFragment()
            fragment = progressFragment
            progressFragment.disableInteraction()
            progressFragment.setBackButtonHidden(true)
            // Progress leads to success or, through the secondary action, to fail.
            progressFragment.setFlashingMessage("", successPage)
            progressFragment.setSecondaryAction(failPage)
        }
        else if(page == successPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            val content = context.getString(R.string.commissioningconnected_Title)
            basicFragment.setTitle(content.trim())
            basicFragment.setDescription(context.getString(R.string.commissioningconnected_Content))
            basicFragment.disableInteraction()
            basicFragment.markDone()
            basicFragment.setShowMeHowHidden(true)
            basicFragment.setBackButtonHidden(true)
            basicFragment.setFlashingMessageText(context.getString(R.string.done))
        }
        else if(page == failPage) {
            // The failure page has the same flash and solid split as every flow.
            fragment = createFailFragment(R.string.commissioningoopsfailed_check_settings,
                R.string.title_wifi_icon_flashing,
                R.string.title_wifi_icon_solid,
                R.drawable.img_commissioningimages_c14_1,
                R.drawable.img_commissioningimages_c14_2,
                R.drawable.img_commissioningimages_c14_1,
                failFlashPage,
                failSolidPage)
        }
        else if(page == failFlashPage)
        {
            fragment = createFlashingFailFragment()
        }
        else if(page == failSolidPage)
        {
            fragment = createSolidFailFragment()
        }
        else if(page == wrongPasswordPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            basicFragment.setTitle(context.getString(R.string.wrong_password))
            // The wrong-password popup is reached through the passwordError tag in this
            // description.
            val spanAlert  = Html.fromHtml(context.getString(R.string.commissioning_hood_password_error_contents) , ImageGetter(context, R.dimen.primary_text_size), createWrongPasswordTagHandler())
            basicFragment.setDescriptionText(spanAlert)
            basicFragment.disableInteraction()
            basicFragment.setBackButtonHidden(true)
            basicFragment.setShowMeHowHidden(true)
            basicFragment.enableConfirm()
            basicFragment.setFlashingMessageText(context.getString(R.string.popup_button_Retry))
        }
        else{
            // Unmatched tags fall back to the bare welcome page.
            fragment = createDefaultFragment()
        }

        return fragment
    }

    /**
     * Dish drawer flow. It uses the five-step column graph with its own welcome text and step-2
     * guide text. page1 keeps the wineColumn subtitle.
     */
    private fun createDishDrawerFragment(page: String): ICommissioningFragment {

        val fragment: ICommissioningFragment;
        if(page == welcomePage)
        {
            val welcomFragment = CommissioningWelcomFragment()
            fragment = welcomFragment
            welcomFragment.setTitle(context.getString(R.string.start))


            // The dish drawer welcome text. Its '^' and '!' are each replaced by an icon.
            val welcome_message = context.getString(R.string.commissioning_welcome_cap_Dish_drawer)
            val dishDrawerSpannable: Spannable = SpannableString(welcome_message)

            // The double-right icon goes over '^' and the asterisk icon over '!', both at
            // check-icon size.
            val menuIcon = context.getDrawable(R.drawable.icon_double_right)
            menuIcon?.setBounds(0, 0,context.resources.getDimensionPixelSize(R.dimen.spannable_check_icon_width),context.resources.getDimensionPixelSize(R.dimen.spannable_check_icon_height))
            val menuIndex = welcome_message.indexOf('^')
            // The first '^' must exist; its index starts the one-character span.
            dishDrawerSpannable.setSpan(menuIcon?.let { ImageSpan(it, ImageSpan.ALIGN_BASELINE) }, menuIndex, menuIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val menuIcon2 = context.getDrawable(R.drawable.icons_asterisk)
            menuIcon2?.setBounds(0, 0,context.resources.getDimensionPixelSize(R.dimen.spannable_check_icon_width),context.resources.getDimensionPixelSize(R.dimen.spannable_check_icon_height))
            val menuIndex2   = welcome_message.indexOf('!')
            // The span covers only the first '!' in the text.
            dishDrawerSpannable.setSpan(menuIcon2?.let { ImageSpan(it, ImageSpan.ALIGN_BASELINE) }, menuIndex2, menuIndex2 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            welcomFragment.setShowMeHowHidden(true)
            welcomFragment.setDescriptionText(dishDrawerSpannable)
            welcomFragment.setFlashingMessage(context.getString(R.string.Next), firstPage)
        }
        else if(page == firstPage) {
            val checkGeFragment = CommissioningCheckGeNetworkFragment()
            fragment = checkGeFragment
            // Step 1 of 5, with only a flashing target, page2.
            val titleText = String.format(titleFormat, 1, 5)
            checkGeFragment.setTitle(titleText)
            val content =  context.getString(R.string.step1of4contents_oven)
            checkGeFragment.setDescription(content)
            checkGeFragment.hideProgress()
            checkGeFragment.setSubtitle("wineColumn")
            checkGeFragment.setFlashingMessage(context.getString(R.string.Next), secondPage)
        }
        else if(page == secondPage) {
            val checkGeFragment = CommissioningCheckGeNetworkFragment()
            fragment = checkGeFragment
            val titleText = String.format(titleFormat, 2, 5)
            checkGeFragment.setTitle(titleText)
            // Dish drawer guide text for finding the appliance password. Flashing leads to
            // page3_PasswordInput; solid skips to page4.
            val content = context.getString(R.string.commissioning_column_step1_guide1_content_dd)
            checkGeFragment.setDescription(content)
            checkGeFragment.hideProgress()
            checkGeFragment.setSubtitle("findAppliancePassword")
            checkGeFragment.setFlashingMessage(context.getString(R.string.Next), thirdPasswordPage)
            checkGeFragment.setSolidMessage(context.getString(R.string.Next), fourthPage)
        }
        else if(page == thirdPasswordPage)
        {
            val gePasswordFragment = CommissioningGePasswordFragment()
            fragment = gePasswordFragment
            // Step 3 of 5, reached only from page2's flashing target.
            val titleText = String.format(titleFormat, 3, 5)
            gePasswordFragment.setTitle(titleText)
            val content =  context.getString(R.string.step1of4contents)
            gePasswordFragment.setDescription(content)
            gePasswordFragment.setShowMeHowHidden(true)
            gePasswordFragment.setFlashingMessage(context.getString(R.string.Next), fourthPage)
        }
        else if(page == fourthPage) {
            val fragmentNetworkList = CommissioningNetworkListFragment()
            fragment = fragmentNetworkList
            // Step 4 of 5, the network list; its flashing target is page5.
            val titleText = String.format(titleFormat, 4, 5)
            fragmentNetworkList.setTitle(titleText)
            val content =  context.getString(R.string.network_list_description)
            val spanAlert  = Html.fromHtml(content , ImageGetter(context, R.dimen.primary_text_size), createHomeNetworkTagHandler())
            fragmentNetworkList.setDescriptionText(spanAlert)
            fragmentNetworkList.setFlashingMessage("", fifthPage)
            fragmentNetworkList.setSolidMessage("", progressPage)
            fragmentNetworkList.setSsidPrefix(otherPage)
            fragmentNetworkList.setSecondaryAction(wrongPasswordPage)
        }
        else if(page == otherPage){
            fragment = createOtherNetworkFragment(progressPage)
        }
        else if(page == fifthPage) {
            val passwordFragment = CommissioningHomenetworkPasswordFragment()
            fragment = passwordFragment
            // Step 5 of 5, home-network password.
            val titleText = String.format(titleFormat, 5, 5)
            passwordFragment.setTitle(titleText)
            val content =  context.getString(R.string.activity_commissioning_other_network_password)
            passwordFragment.setDescription(content)
            passwordFragment.setFlashingMessage(context.getString(R.string.Next), progressPage)
        }
        else if(page == progressPage) {
            val progressFragment = CommissioningProgressFragment()
            fragment = progressFragment
            progressFragment.disableInteraction()
            progressFragment.setBackButtonHidden(true)
            // Progress leads to success or fail, as in every flow.
            progressFragment.setFlashingMessage("", successPage)
            progressFragment.setSecondaryAction(failPage)
        }
        else if(page == successPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            val content = context.getString(R.string.commissioningconnected_Title)
            basicFragment.setTitle(content.trim())
            basicFragment.setDescription(context.getString(R.string.commissioningconnected_Content))
            basicFragment.disableInteraction()
            basicFragment.markDone()
            basicFragment.setShowMeHowHidden(true)
            basicFragment.setBackButtonHidden(true)
            basicFragment.setFlashingMessageText(context.getString(R.string.done))
        }
        else if(page == failPage) {
            // The same failure page arguments as the other appliances.
            fragment = createFailFragment(R.string.commissioningoopsfailed_check_settings,
                R.string.title_wifi_icon_flashing,
                R.string.title_wifi_icon_solid,
                R.drawable.img_commissioningimages_c14_1,
                R.drawable.img_commissioningimages_c14_2,
                R.drawable.img_commissioningimages_c14_1,
                failFlashPage,
                failSolidPage)
        }
        else if(page == failFlashPage)
        {
            fragment = createFlashingFailFragment()
        }
        else if(page == failSolidPage)
        {
            fragment = createSolidFailFragment()
        }
        else if(page == wrongPasswordPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            basicFragment.setTitle(context.getString(R.string.wrong_password))
            val spanAlert  = Html.fromHtml(context.getString(R.string.commissioning_hood_password_error_contents) , ImageGetter(context, R.dimen.primary_text_size), createWrongPasswordTagHandler())
            basicFragment.setDescriptionText(spanAlert)
            basicFragment.disableInteraction()
            basicFragment.setBackButtonHidden(true)
            basicFragment.setShowMeHowHidden(true)
            basicFragment.enableConfirm()
            basicFragment.setFlashingMessageText(context.getString(R.string.popup_button_Retry))
        }
        else{
            // Unmatched tags such as page2_PasswordInput or page3 get the bare welcome page.
            fragment = createDefaultFragment()
        }

        return fragment
    }

    /**
     * Fallback for unmatched tags in every flow. It returns a welcome fragment with no title or
     * description set, whose only Next target is page1.
     */
    private fun createDefaultFragment(): CommissioningWelcomFragment {
        val fragment = CommissioningWelcomFragment()
        fragment.setFlashingMessage(context.getString(R.string.Next), firstPage)
        return fragment
    }

    /**
     * Returns a tag handler for Html.fromHtml, which passes tags it does not know to the handler.
     * Tapping text inside a passwordError tag calls onTagClick, which opens a one-button popup
     * with the home-network title and text. Every network-list page build creates a new handler,
     * which closes over this builder's context.
     */
    private fun createHomeNetworkTagHandler(): HtmlTagHandler {
        return HtmlTagHandler("passwordError", object : TagClickableSpan("passwordError") {
            override fun onTagClick(widget: View, @HtmlTagHandler.Tag tag: String) {
                val popup = FpPopupWithOneButton(context, R.string.popup_HomeNetwork, R.string.popup_HomeNetwork_contents, R.string.popup_button_OK, false)
                // The cast requires the popup layout to hold a Button with this id.
                val btnOk = popup.findViewById(R.id.fp_dialog_btn_positive) as Button
                // The OK button only dismisses the popup; the page behind it is unchanged.
                btnOk.setOnClickListener { popup.dismiss() }
                popup.show()
            }
        })
    }

    /**
     * Column single flow. It uses the five-step column graph with its own welcome text, while
     * page2 reuses ColumnB's refrigerator guide text and every flow's wineColumn subtitle appears
     * on page1.
     */
    private fun createColumnSingleFragment(page: String): ICommissioningFragment {

        val fragment: ICommissioningFragment;
        if (page == welcomePage) {
            val welcomFragment = CommissioningWelcomFragment()
            fragment = welcomFragment
            welcomFragment.setTitle(context.getString(R.string.start))
            // The welcome text is plain text without icons; show-me-how is not hidden here.
            welcomFragment.setDescription(context.getString(R.string.commissioning_welcome_cap_column_single))
            welcomFragment.setFlashingMessage(context.getString(R.string.Next), firstPage)
        } else if (page == firstPage) {
            val checkGeFragment = CommissioningCheckGeNetworkFragment()
            fragment = checkGeFragment
            // Step 1 of 5, with only a flashing target, page2.
            val titleText = String.format(titleFormat, 1, 5)
            checkGeFragment.setTitle(titleText)
            val content = context.getString(R.string.step1of4contents_oven)
            checkGeFragment.setDescription(content)
            checkGeFragment.hideProgress()
            checkGeFragment.setSubtitle("wineColumn")
            checkGeFragment.setFlashingMessage(context.getString(R.string.Next), secondPage)
        }
        else if(page == secondPage) {
            val checkGeFragment = CommissioningCheckGeNetworkFragment()
            fragment = checkGeFragment
            val titleText = String.format(titleFormat, 2, 5)
            checkGeFragment.setTitle(titleText)
            // Same guide resource as ColumnB page2. Flashing leads to page3_PasswordInput; solid
            // skips to page4.
            val content = context.getString(R.string.commissioning_column_step1_guide1_refrigerator)
            checkGeFragment.setDescription(content)
            checkGeFragment.hideProgress()
            checkGeFragment.setSubtitle("findAppliancePassword")
            checkGeFragment.setFlashingMessage(context.getString(R.string.Next), thirdPasswordPage)
            checkGeFragment.setSolidMessage(context.getString(R.string.Next), fourthPage)
        }
        else if(page == thirdPasswordPage)
        {
            val gePasswordFragment = CommissioningGePasswordFragment()
            fragment = gePasswordFragment
            // Step 3 of 5; Next continues to page4.
            val titleText = String.format(titleFormat, 3, 5)
            gePasswordFragment.setTitle(titleText)
            val content =  context.getString(R.string.step1of4contents)
            gePasswordFragment.setDescription(content)
            gePasswordFragment.setShowMeHowHidden(true)
            gePasswordFragment.setFlashingMessage(context.getString(R.string.Next), fourthPage)
        }
        else if(page == fourthPage) {
            val fragmentNetworkList = CommissioningNetworkListFragment()
            fragment = fragmentNetworkList
            // Step 4 of 5, the network list; its flashing target is page5, and its solid target is
            // progress.
            val titleText = String.format(titleFormat, 4, 5)
            fragmentNetworkList.setTitle(titleText)
            val content =  context.getString(R.string.network_list_description)
            val spanAlert  = Html.fromHtml(content , ImageGetter(context, R.dimen.primary_text_size), createHomeNetworkTagHandler())
            fragmentNetworkList.setDescriptionText(spanAlert)
            fragmentNetworkList.setFlashingMessage("", fifthPage)
            fragmentNetworkList.setSolidMessage("", progressPage)
            fragmentNetworkList.setSsidPrefix(otherPage)
            fragmentNetworkList.setSecondaryAction(wrongPasswordPage)
        }
        else if(page == otherPage){
            fragment = createOtherNetworkFragment(progressPage)
        }
        else if(page == fifthPage) {
            val passwordFragment = CommissioningHomenetworkPasswordFragment()
            fragment = passwordFragment
            // Step 5 of 5, home-network password.
            val titleText = String.format(titleFormat, 5, 5)
            passwordFragment.setTitle(titleText)
            val content =  context.getString(R.string.activity_commissioning_other_network_password)
            passwordFragment.setDescription(content)
            passwordFragment.setFlashingMessage(context.getString(R.string.Next), progressPage)
        }
        else if(page == progressPage) {
            val progressFragment = CommissioningProgressFragment()
            fragment = progressFragment
            progressFragment.disableInteraction()
            progressFragment.setBackButtonHidden(true)
            // Progress leads to success or, through the secondary action, to fail.
            progressFragment.setFlashingMessage("", successPage)
            progressFragment.setSecondaryAction(failPage)
        }
        else if(page == successPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            val content = context.getString(R.string.commissioningconnected_Title)
            basicFragment.setTitle(content.trim())
            basicFragment.setDescription(context.getString(R.string.commissioningconnected_Content))
            basicFragment.disableInteraction()
            basicFragment.markDone()
            basicFragment.setShowMeHowHidden(true)
            basicFragment.setBackButtonHidden(true)
            basicFragment.setFlashingMessageText(context.getString(R.string.done))
        }
        else if(page == failPage) {
            // The failure page shared by all appliances.
            fragment = createFailFragment(R.string.commissioningoopsfailed_check_settings,
                R.string.title_wifi_icon_flashing,
                R.string.title_wifi_icon_solid,
                R.drawable.img_commissioningimages_c14_1,
                R.drawable.img_commissioningimages_c14_2,
                R.drawable.img_commissioningimages_c14_1,
                failFlashPage,
                failSolidPage)
        }
        else if(page == failFlashPage)
        {
            fragment = createFlashingFailFragment()
        }
        else if(page == failSolidPage)
        {
            fragment = createSolidFailFragment()
        }
        else if(page == wrongPasswordPage) {
            val basicFragment = CommissioningBasicFragment()
            fragment = basicFragment
            basicFragment.setTitle(context.getString(R.string.wrong_password))
            val spanAlert  = Html.fromHtml(context.getString(R.string.commissioning_hood_password_error_contents) , ImageGetter(context, R.dimen.primary_text_size), createWrongPasswordTagHandler())
            basicFragment.setDescriptionText(spanAlert)
            basicFragment.disableInteraction()
            basicFragment.setBackButtonHidden(true)
            basicFragment.setShowMeHowHidden(true)
            basicFragment.enableConfirm()
            basicFragment.setFlashingMessageText(context.getString(R.string.popup_button_Retry))
        }
        else {
            // Unmatched tags get the bare welcome page.
            fragment = createDefaultFragment()
        }

        return fragment
    }

    /**
     * End screen for the fail page's solid branch. It shows the connection-failed title, the cloud
     * image and the wifi_solid_message text. It calls markDone and hides Next and show-me-how,
     * leaving one button labelled relaunch, and sets no next tag.
     */
    private fun createSolidFailFragment(): ICommissioningFragment {
        val basicFragment: CommissioningCommonFragment = CommissioningBasicFragment()
        val title = context.getString(R.string.connection_failed)
        // The title is trimmed and then normalized, so runs of spaces inside it become one.
        basicFragment.setTitle(normalizeWhitespace(title.trim()))
        basicFragment.setMainImageResId(R.drawable.img_commissioningimages_cloud_image)
        // The resource id is found at run time from the type "string" and the name, and getString
        // needs that lookup to yield an existing id.
        basicFragment.setDescription(context.getString(RegionHelper.getResourceId(context, "string", "wifi_solid_message")))
        basicFragment.markDone()
        basicFragment.setShowMeHowHidden(true)
        basicFragment.setNextHidden(true)
        basicFragment.setFlashingMessageText(context.getString(R.string.relaunch))
        return basicFragment
    }

    /**
     * End screen for the fail page's flashing branch. It uses the same title and hidden buttons as
     * the solid screen, but with the home Wi-Fi error image, the wifi_flashing_message text,
     * enableRetry instead of markDone, and a Retry button.
     */
    private fun createFlashingFailFragment(): ICommissioningFragment {
        val basicFragment: CommissioningCommonFragment = CommissioningBasicFragment()
        val title = context.getString(R.string.connection_failed)
        basicFragment.setTitle(normalizeWhitespace(title.trim()))
        basicFragment.setMainImageResId(R.drawable.img_commissioningimages_home_wifi_error)
        // As on the solid screen, the message id is looked up by name through RegionHelper.
        basicFragment.setDescription(context.getString(RegionHelper.getResourceId(context, "string", "wifi_flashing_message")))
        basicFragment.enableRetry()
        basicFragment.setShowMeHowHidden(true)
        basicFragment.setNextHidden(true)
        basicFragment.setFlashingMessageText(context.getString(R.string.popup_button_Retry))
        return basicFragment
    }

    /**
     * Reacts to the same passwordError tag as createHomeNetworkTagHandler, but its popup shows the
     * wrong-password title and a content string found by name through RegionHelper. Only the
     * wrong-password pages use it; the network lists use the home-network handler.
     */
    private fun createWrongPasswordTagHandler(): HtmlTagHandler {
        return HtmlTagHandler("passwordError", object : TagClickableSpan("passwordError") {
            override fun onTagClick(widget: View, @HtmlTagHandler.Tag tag: String) {
                val popup = FpPopupWithOneButton(context, R.string.commissioning_captouch_wrong_password_popup_title,
                    RegionHelper.getResourceId(context, "string", "commissioning_captouch_wrong_password_popup_content"),
                    R.string.popup_button_OK, false)
                // The OK button is found by id and cast, as in the home-network popup; pressing it
                // only dismisses the popup.
                val btnOk = popup.findViewById(R.id.fp_dialog_btn_positive) as Button
                btnOk.setOnClickListener { popup.dismiss() }
                popup.show()
            }
        })
    }


    /**
     * Builds the page shown when commissioning fails, with interaction disabled and back hidden.
     * It offers two branches: flashMessage and solidMessage are the next-page tags, and the texts
     * from flashDescriptionRes and solidDescriptionRes label them. Every caller in this class
     * passes the same arguments, so the fail page looks the same for all appliances.
     */
    private fun createFailFragment(descriptionRes: Int,
                                   flashDescriptionRes: Int,
                                   solidDescriptionRes: Int,
                                   flashingImageRes: Int,
                                   flashingIconRes: Int,
                                   solidImageRes: Int,
                                   flashMessage: String,
                                   solidMessage: String): ICommissioningFragment {
        val failFragment = CommissioningFailFragment()
        failFragment.disableInteraction()
        failFragment.setBackButtonHidden(true)
        // A descriptionRes of 0 means no description: getString is skipped and an empty string is
        // set, because 0 is never a valid resource id.
        val description = if (descriptionRes == 0) "" else context.getString(descriptionRes)
        failFragment.setDescription(description)
        // setFlashingImage takes the icon first, so the parameters go in swapped order here. The
        // callers' c14_2 is the icon and c14_1 is the image.
        failFragment.setFlashingImage(flashingIconRes, flashingImageRes)
        failFragment.setSolidImage(solidImageRes)
        val flashDescription = context.getString(flashDescriptionRes)
        Html.fromHtml(flashDescription, ImageGetter(context, R.dimen.primary_text_size), null)
        val solidDescription = context.getString(solidDescriptionRes)
        Html.fromHtml(solidDescription, ImageGetter(context, R.dimen.primary_text_size), null)
        // The branch labels are plain resource strings, passed as the first argument of
        // setFlashingMessage and setSolidMessage. The second argument is the tag of the next page.
        failFragment.setFlashingMessage(flashDescription, flashMessage)
        failFragment.setSolidMessage(solidDescription, solidMessage)
        return failFragment
    }

    // Trims each space-separated word and joins the words again with single spaces
    private  fun normalizeWhitespace(text: String): String {
        // Worked example: "  Step  one " splits on ' ' into "", "", "Step", "", "one", "". The
        // empty tokens are skipped, which gives "Step one " before the final trim. Only the space
        // character splits: "a\tb" stays one token, while "a\n b" yields "a\n" and "b", which
        // become "a b". An empty or all-space input returns "".
        var result = ""
        val tokens: List<String> = text.split(" ")
        for (token in tokens) {
            // trim also strips tabs and newlines at a token's ends, so a token made only of such
            // characters is skipped as well.
            if (token.trim().isEmpty()) continue
            result += token.trim() + " "
        }
        // This final trim drops the space added after the last token. Empty tokens are skipped, so
        // they add no space.
        return result.trim()
    }
}
