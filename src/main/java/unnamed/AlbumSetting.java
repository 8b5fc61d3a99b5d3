package unnamed;

/**
 * Album settings of the recorder; setting one lets the recorder pick from the album.
 */
public class AlbumSetting {
}
