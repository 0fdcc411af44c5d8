package dk.melvilin.familyphotoframe;

/**
 * The sticker picker: the frame chooser over the bundled stickers. The editor starts it with
 * "changeframe", so the picked sticker's path comes back as "selectedframepath".
 */
public class FamilyStickersFramesActivity extends ChooseFamilyFramesActivity {
    {
        framesFolder = "/familyframes/stickers";
    }
}
