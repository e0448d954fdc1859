/**
 * Sound settings of the menu's Sound row; the on/off flag is ImageUtil.soundEnabled.
 */
final class SoundSettings {

    /**
     * Music volume, 0..5.
     */
    int volume = 3;
}
