package com.mitevel.intensify.model.repertoire;

import com.mitevel.intensify.cache.LocalCacheData;

import java.io.Serializable;
import java.util.List;

/**
 * A show in the repertoire or coming soon, with its texts in each language. The repertoire
 * details call answers with this object itself.
 */
public class Repertoire implements Serializable {
    private String repertoire_id;
    private String image;
    private String video;
    private String url;
    private List<RepertoireLang> repertoire_lang;

    public String getRepertoire_id() {
        return repertoire_id;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public String getUrl() {
        return url;
    }

    public List<RepertoireLang> getRepertoire_lang() {
        return repertoire_lang;
    }

    /**
     * The texts whose language code matches, ignoring case, or else the first texts. Null when
     * the show has none.
     */
    public RepertoireLang getRepertoireLang(String languageCode) {
        return LocalCacheData.getInstance().getRepertoireLang(repertoire_lang, languageCode);
    }
}
