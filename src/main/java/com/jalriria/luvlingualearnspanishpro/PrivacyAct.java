/*
 * A screen that shows one fixed privacy policy and terms of use text. onCreate makes the window
 * full screen, inflates the layout, installs the layout's toolbar as the action bar through
 * setupToolbar, and fills the text view with the text. The toolbar's up arrow reaches
 * onOptionsItemSelected as the home item, which calls onBackPressed. As a result, the up arrow and
 * the system back key both close the screen with the same slide animation. The order inside
 * onCreate matters: the window feature request comes before the layout is set, and the layout is
 * inflated before any view is looked up.
 */
package com.jalriria.luvlingualearnspanishpro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Keeps no fields and saves no instance state, because everything it shows is built again from
 * constants each time onCreate runs, including after a configuration change such as rotation.
 */
public class PrivacyAct extends AppCompatActivity {

    /**
     * Must run only after setContentView, because it looks up the toolbar in the inflated layout.
     * The cast assumes that R.id.toolbar is a support Toolbar. If the id is missing,
     * setSupportActionBar receives null and the getSupportActionBar calls below have no
     * toolbar-backed action bar to work on.
     */
    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The title is a literal rather than a string resource, so it stays the same whatever the
        // device language is.
        getSupportActionBar().setTitle("Privacy Policy & Terms Of Use");
        // Shows the up arrow. Tapping it delivers a menu item with id android.R.id.home to
        // onOptionsItemSelected, which is the only place that reacts to it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Runs for the system back key and for the toolbar's up arrow, which onOptionsItemSelected
     * sends here, so both exits share one animation.
     */
    @Override public void onBackPressed() {
        // The inherited behaviour finishes this activity. The transition below applies to that
        // finish.
        super.onBackPressed();
    // Must come straight after the finish, because it only replaces the animation of the
    // transition that is pending. The first resource animates the screen being returned to and the
    // second animates this screen leaving.
    overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Hide the title bar and show the window full screen
        super.onCreate(savedInstanceState);
        // Has to be requested before setContentView. The platform rejects feature requests made
        // after the content has been set, with a runtime exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setFlags takes the new flag values and then a mask of the bits to change. Passing
        // FLAG_FULLSCREEN as both turns only that bit on and leaves every other window flag as it
        // was. For example, if the flags already held another bit, that bit survives and only the
        // fullscreen bit is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Inflates the layout. Both the toolbar and the text view must exist in it, because the
        // lookups below are cast and used without a null check.
        setContentView(R.layout.lay_privacy);

        // Called after the layout is set, since the toolbar view only exists once the layout has
        // been inflated.
        setupToolbar();

        // findViewById returns null when the layout has no view with this id. The setText call
        // below would then fail with a NullPointerException.
        TextView textView = (TextView) findViewById(R.id.textView);

        // The whole text is one concatenated string literal, set once per creation. "\n" breaks
        // separate the headings from the paragraphs, and a blank line is an empty "\n" entry. The
        // ▲ characters followed by spaces stand in for bullet points, since a plain TextView given
        // an ordinary string applies no list formatting. Because the text is not a resource,
        // changing the wording or adding a translation means editing this literal and rebuilding.
        // The text view's layout attributes decide whether the long text can be scrolled.
        textView.setText("PRIVACY POLICY\n" +
                "\n" +
                "INTRODUCTION\n" +
                "Brightlane (we, us, our) complies with the New Zealand Privacy Act 1993 (the Act) when dealing with personal information.  Personal information is information about an identifiable individual (a natural person).\n" +
                "This policy sets out how we will collect, use, disclose and protect your personal information.\n" +
                "This policy does not limit or exclude any of your rights under the Act.  If you wish to seek further information on the Act, see www.privacy.org.nz.\n" +
                "\n" +
                "CHANGES TO THIS POLICY\n" +
                "We may change this policy by uploading a revised policy onto the website.  The change will apply from the date that we upload the revised policy.\n" +
                "\n" +
                "WHO DO WE COLLECT YOUR PERSONAL INFORMATION FROM\n" +
                "\n" +
                "Brightlane does not collect or use any personal information in this app.\n" +
                "\n" +
                "We collect personal information about you from:\n" +
                "▲         you, when you provide that personal information to us, including via the website and any related service, through any registration or subscription process, through any contact with us (e.g. telephone call or email), or when you buy or use our services and products\n" +
                "▲         third parties where you have authorised this or the information is publicly available. \n" +
                "If possible, we will collect personal information from you directly. \n" +
                "\n" +
                "HOW WE USE YOUR PERSONAL INFORMATION\n" +
                "We will use your personal information: \n" +
                "▲         to verify your identity\n" +
                "▲         to provide services and products to you\n" +
                "▲         to market our services and products to you, including contacting you electronically (e.g. by email for this purpose)\n" +
                "▲         to improve the services and products that we provide to you\n" +
                "▲         to respond to communications from you, including a complaint\n" +
                "▲         to conduct research and statistical analysis (on an anonymised basis)\n" +
                "▲         to protect and/or enforce our legal rights and interests, including defending any claim\n" +
                "▲         for any other purpose authorised by you or the Act.]\n" +
                "\n" +
                "DISCLOSING YOUR PERSONAL INFORMATION\n" +
                "We may disclose your personal information to: \n" +
                "▲         another company within our group\n" +
                "▲         any business that supports our services and products, including any person that hosts or maintains any underlying IT system or data centre that we use to provide the website or other services and products. Including the Google Play Store (Google) & the App Store (Apple).\n" +
                "▲         other third parties (for anonymised statistical information)\n" +
                "▲         a person who can require us to supply your personal information (e.g. a regulatory authority)\n" +
                "▲         any other person authorised by the Act or another law (e.g. a law enforcement agency)\n" +
                "▲         any other person authorised by you.\n" +
                "\n" +
                "[A business that supports our services and products may be located outside New Zealand.  This may mean your personal information is held and processed outside New Zealand.] \n" +
                "\n" +
                "PROTECTING YOUR PERSONAL INFORMATION\n" +
                "We will take reasonable steps to keep your personal information safe from loss, unauthorised activity, or other misuse.\n" +
                "\n" +
                "ACCESSING AND CORRECTING YOUR PERSONAL INFORMATION\n" +
                "Subject to certain grounds for refusal set out in the Act, you have the right to access your readily retrievable personal information that we hold and to request a correction to your personal information.  Before you exercise this right, we will need evidence to confirm that you are the individual to whom the personal information relates.\n" +
                "In respect of a request for correction, if we think the correction is reasonable and we are reasonably able to change the personal information, we will make the correction.  If we do not make the correction, we will take reasonable steps to note on the personal information that you requested the correction.\n" +
                "If you want to exercise either of the above rights, email us at privacy@brightlane.example.  Your email should provide evidence of who you are and set out the details of your request (e.g. the personal information, or the correction, that you are requesting).\n" +
                "We may charge you our reasonable costs of providing to you copies of your personal information or correcting that information.\n" +
                "\n" +
                "INTERNET USE\n" +
                "While we take reasonable steps to maintain secure internet connections, if you provide us with personal information over the internet, the provision of that information is at your own risk.\n" +
                "If you follow a link on our website to another site, the owner of that site will have its own privacy policy relating to your personal information.  We suggest you review that site’s privacy policy before you provide personal inform\n" +
                "\n" +
                "\n" +
                "\n" +
                "TERMS OF USE\n" +
                "\n" +
                "SERVICES\n" +
                "This app allows you to use the Services available in this app. You shall not use the services for any illegal aims.\n" +
                "We may, at our sole discretion, set fees for using this app for you. We may, at our sole discretion, at any time change any fees.\n" +
                "We may use certified payment systems, which also may have their commissions. Such commissions may be implied on you when you choose a particular payment system. Detailed information about commissions of such payment systems may be found on their apps.\n" +
                "\n" +
                "THIRD PARTY SERVICES\n" +
                "This app may include links to other apps, applications, and platforms (hereinafter the \"Linked Sites\").\n" +
                "We do not control the Linked Sites, and shall not be responsible for the content and other materials of the Linked Sites. We make these links available to you for providing the functionality or services on this app.\n" +
                "\n" +
                "PROHIBITED USES AND INTELLECTURAL PROPERTY\n" +
                "We grant you a non-transferable, non-exclusive, revocable license to access and use this app on one device in accordance with the Terms. You shall not use this app for unlawful or prohibited purpose. You may not use this app in a way that may disable, damage, or interfere with this app.\n" +
                "All content present in this app includes text, code, graphics, logos, images, audio, sound files, compilation, software used in this app (hereinafter and hereinbefore the \"Content\"). The Content is the property of Brightlane or its contractors and protected by intellectual property laws that protect such rights. You agree to use all copyright and other proprietary notices or restrictions contained in the Content and you are prohibited from changing the Content.\n" +
                "You may not publish, transmit, modify, reverse engineer, participate in the transfer, or create and sell derivative works, or in any way use any of the Content. Your enjoyment of this app shall not entitle you to make any illegal and disallowed use of the Content, and in particular you shall not change proprietary rights or notices in the Content. You shall use the Content only for your personal and non-commercial use. We do not grant you any licenses to the intellectual property of Brightlane.\n" +
                "\n" +
                "DISCLAIMER OF CERTAIN LIABILITIES\n" +
                "The information available via this app may include typographical errors or inaccuracies. We shall not be liable for these inaccuracies and errors.\n" +
                "We make no representations about the availability, accuracy, reliability, suitability, and timeliness of the Content contained on and services available in this app. To the maximum extent allowed by the applicable law, all such Content and services are provided on the \"as is\" basis. We disclaim all warranties and conditions regarding this Content and services, including warranties and provisions of merchantability, fitness for a certain purpose.\n" +
                "To the maximum extent permitted by the applicable law, in no event shall we be liable for any direct, indirect, incidental, consequential, special, punitive damages including, but not limited to, damages for loss of enjoyment, data or profits, in the connection with the enjoyment or execution of this app in the context of the inability or delay to enjoy this app or its services, or for any Content of this app, or otherwise arising out of the enjoyment of this app, based on contract and non-contract liability or other reason.\n" +
                "If the exclusion or limitation of liability for damages, whether consequential or incidental, are prohibited in a particular case, the exclusion or limitation of liability shall not apply to you.\n" +
                "\n" +
                "INDEMNIFICATION\n" +
                "You agree to indemnify, defend and hold harmless Brightlane, its managers, directors, employees, agents, and third parties, for any costs, losses, expenses (including attorneys' fees), liabilities regarding or arising out of your enjoyment of or inability to enjoy this app or its services and our services and products, your violation of the Terms or your violation of any rights of third parties, or your violation of the applicable law. We may assume the exclusive defense and you shall cooperate with us in asserting any available defenses.\n" +
                "\n" +
                "TERMINATION AND ACCESS RESTRICTION\n" +
                "We may terminate your access and account to this app and its related services or any part at any time, without notice, in case of your violation of the Terms.\n" +
                "\n" +
                "MISCELLANEOUS\n" +
                "The governing law of the Terms shall be the substantive laws of New Zealand where Brightlane is set up, except the conflict of laws rules. You shall not use this app in jurisdictions that do not give effect to all provisions of the Terms.\n" +
                "No joint venture, partnership, employment, or agency relationship shall be implied between you and Brightlane as a result of the Terms or use of this app.\n" +
                "Nothing in the Terms shall be a derogation of our right to comply with governmental, court, police, and law enforcement requests or requirements regarding your enjoyment of this app.\n" +
                "If any part of the Terms is determined to be void or unenforceable in accordance with applicable law then the void or unenforceable clauses will be deemed superseded by valid and enforceable clauses shall be similar to the original version of the Terms and other parts and sections of the Terms shall be applicable to you and Brightlane.\n" +
                "The Terms constitute the entire agreement between you and Brightlane regarding the enjoyment of this app and the Terms supersede all prior or communications and offers, whether electronic, oral or written, between you and Brightlane.\n" +
                "We and our affiliates shall not be liable for a failure or delay to fulfill our obligations where the failure or delay results from any cause beyond Company's reasonable control, including technical failures, natural disasters, blockages, embargoes, riots, acts, regulation, legislation, or orders of government, terroristic acts, war, or any other force outside of Brightlane's control.\n" +
                "In case of controversies, demands, claims, disputes, or causes of action between Brightlane and you relating to this app or other related issues, or the Terms, you and Brightlane agree to attempt to resolve such controversies, demands, claims, disputes, or causes of action by good faith negotiation, and in case of failure of such negotiation, exclusively through the courts of the New Zealand where Brightlane is set up.\n" +
                "\n" +
                "COMPLAINTS\n" +
                "We are committed to resolve any complaints about our collection or use of your personal data. If you would like to make a complaint regarding this Privacy Policy and Terms or our practices in relation to your personal data, please contact us through this app. We will reply to your complaint as soon as we can and in any event, within 30 days. We hope to resolve any complaint brought to our attention, however if you feel that your complaint has not been adequately resolved, you reserve the right to contact your local data protection supervisory authority.\n" +
                "\n" +
                "CONTACT INFORMATION\n" +
                "We welcome your comments or questions about our Privacy Policy and Terms. You may contact us through the contact information available in this app.\n");
    }

    // This method is called to create the options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the items of the main2 menu resource to the menu that the action bar owns. This is
        // separate from the up arrow, which setupToolbar enables and which needs no entry in this
        // resource.
        getMenuInflater().inflate(R.menu.main2, menu);
        // Returning true makes the menu visible. Returning false would leave the inflated items
        // hidden.
        return true;
    }

        // This method is called when a menu item is selected
        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            // Dispatches on the id of the tapped item. Only the home id gets its own handling
            // here.
            switch (item.getItemId()) {
                // android.R.id.home is the platform id of the action bar's up arrow, which
                // setupToolbar turned on.
                case android.R.id.home:
                    // Treats up as back rather than as navigation to a parent screen. It closes
                    // this activity and plays the slide animation from onBackPressed, so both ways
                    // out look the same.
                    onBackPressed();
                    // Returning true marks the tap as handled, so it does not pass on to any other
                    // handling.
                    return true;
                default:
                    // Every other id, including any item inflated from main2, is left to the
                    // superclass's default handling.
                    return super.onOptionsItemSelected(item);
            }
        }
    }
