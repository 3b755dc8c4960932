package com.mitevel.intensify.model.repertoire;

import java.util.List;

/**
 * A show in the repertoire or coming soon, with its texts in each language. The repertoire
 * details call answers with this object itself.
 */
public class Repertoire {
    private String repertoire_id;
    private String image;
    private String video;
    private String duration;
    private String start_date;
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

    public String getDuration() {
        return duration;
    }

    public String getStart_date() {
        return start_date;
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
        if (repertoire_lang == null || repertoire_lang.isEmpty()) {
            return null;
        }
        for (RepertoireLang repertoireLang : repertoire_lang) {
            if (repertoireLang.getLanguage_code() != null && repertoireLang.getLanguage_code().equalsIgnoreCase(languageCode)) {
                return repertoireLang;
            }
        }
        return repertoire_lang.get(0);
    }
}
