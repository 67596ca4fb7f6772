/*
 * Shows a screen with two collapsible lists of external links, one of organisations and one of
 * video channels, plus two fixed cards that each open a link. onCreate first fills the two backing
 * lists, then binds each one to its RecyclerView through its own SaberMaisAdapter, which is given
 * a different tag string, "sites" or "videos". The organisation label and its arrow icon both
 * toggle the first list between GONE and VISIBLE and swap the arrow image; the video label and its
 * arrow do the same for the second list. Neither list is changed after onCreate.
 */
package br.com.almebex.sinaleticografo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_saber_mais.*

@Suppress("DEPRECATION")
class SaberMaisActivity : AppCompatActivity() {
    // Holds SaberMais items for the organisation list, in the order they are added. The element
    // type is Any, so nothing here stops other types from being stored.
    private val saberMaisArray = ArrayList<Any>()
    // Holds SaberMais items for the video channel list, filled by preencheArraySaberMaisVideos.
    private val saberMaisArrayVideos = ArrayList<Any>()
    // Both adapters are assigned in onCreate; reading either one earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var saberMaisAdapter: SaberMaisAdapter
    private lateinit var saberMaisVideosAdapter: SaberMaisAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_saber_mais)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Both lists are filled before their adapters are built, so each adapter already holds
        // every entry when it is created.
        preencheArraySaberMaisSites()

        preencheArraySaberMaisVideos()

        // LinearLayoutManager stacks items vertically by default. This one gets the application
        // context, while the video list below gets the activity.
        listaSaberMais.layoutManager = LinearLayoutManager(applicationContext)

        // Built from the shared card layout and the organisation list, with the "sites" tag to
        // tell it apart from the video adapter.
        saberMaisAdapter = SaberMaisAdapter(this, R.layout.cardview_saber_mais, saberMaisArray, "sites")

        listaSaberMais.adapter = saberMaisAdapter
        // Lets this list pass scroll gestures on to an enclosing nested-scrolling parent.
        ViewCompat.setNestedScrollingEnabled(listaSaberMais, true)

        listaSaberMaisVideos.layoutManager = LinearLayoutManager(this)

        // Uses the same card layout as the organisation list; only the data and the "videos" tag
        // differ.
        saberMaisVideosAdapter = SaberMaisAdapter(this, R.layout.cardview_saber_mais, saberMaisArrayVideos, "videos")

        listaSaberMaisVideos.adapter = saberMaisVideosAdapter
        ViewCompat.setNestedScrollingEnabled(listaSaberMaisVideos, true)

        // The target URL is read from the urlEditares text view each time the card is clicked, so
        // changing that view's text changes where the card leads.
        cardview_saber_mais_editares.setOnClickListener {
            // abre pagina da editares
            startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlEditares.text.toString())))
        }

        // Same pattern as the card above, but the URL comes from urlPortal.
        cardview_saber_mais_portal.setOnClickListener {
            // abre pagina do portal
            startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlPortal.text.toString())))
        }


        // Only GONE counts as collapsed. A list that is INVISIBLE is treated as expanded, so a tap
        // makes it GONE.
        labelSites.setOnClickListener {
            if (listaSaberMais.visibility == View.GONE) {
                listaSaberMais.visibility = View.VISIBLE
                expandSites.setImageDrawable(getDrawable(R.drawable.ic_expand_less))
            } else {
                listaSaberMais.visibility = View.GONE
                expandSites.setImageDrawable(getDrawable(R.drawable.ic_expand_more))
            }
        }

        // Repeats the label's toggle exactly, so tapping either the label or the arrow gives the
        // same result. Any change to this behaviour must be made in both listeners. For example,
        // if the list starts GONE, the first tap on either view shows it and sets the "less"
        // arrow; the second tap hides it again.
        expandSites.setOnClickListener {
            if (listaSaberMais.visibility == View.GONE) {
                listaSaberMais.visibility = View.VISIBLE
                expandSites.setImageDrawable(getDrawable(R.drawable.ic_expand_less))
            } else {
                listaSaberMais.visibility = View.GONE
                expandSites.setImageDrawable(getDrawable(R.drawable.ic_expand_more))
            }
        }

        // Same toggle as the organisation section, applied to the video list and its own arrow
        // icon.
        labelVideos.setOnClickListener {
            if (listaSaberMaisVideos.visibility == View.GONE) {
                listaSaberMaisVideos.visibility = View.VISIBLE
                expandVideos.setImageDrawable(getDrawable(R.drawable.ic_expand_less))
            } else {
                listaSaberMaisVideos.visibility = View.GONE
                expandVideos.setImageDrawable(getDrawable(R.drawable.ic_expand_more))
            }
        }

        // Mirrors the label listener above; keep both in step when editing.
        expandVideos.setOnClickListener {
            if (listaSaberMaisVideos.visibility == View.GONE) {
                listaSaberMaisVideos.visibility = View.VISIBLE
                expandVideos.setImageDrawable(getDrawable(R.drawable.ic_expand_less))
            } else {
                listaSaberMaisVideos.visibility = View.GONE
                expandVideos.setImageDrawable(getDrawable(R.drawable.ic_expand_more))
            }
        }

    }

    // Fills the organisation list with 21 entries. Each entry holds a short name, a full name and
    // a URL.
    private fun preencheArraySaberMaisSites() {
        // Clearing first means a second call replaces the entries instead of appending duplicates.
        saberMaisArray.clear()

        // Entries are kept in case-insensitive alphabetical order of the short name. New entries
        // should be inserted in that order, because the list keeps the order of the add calls.
        saberMaisArray.add(SaberMais("AIEC", "Associação Internacional para Expansão da Conscienciologia", "http://worldaiec.org/"))
        saberMaisArray.add(SaberMais("APEX", "Associação Internacional da Programação Existencial", "https://apexinternacional.org/"))
        saberMaisArray.add(SaberMais("ARACÊ", "Associação Internacional para a Evolução da Consciência", "https://arace.org/"))
        saberMaisArray.add(SaberMais("ASSINVÉXIS", "Associação Internacional de Inversão Existencial", "https://assinvexis.org/"))
        saberMaisArray.add(SaberMais("ASSIPEC", "Associação Internacional de Pesquisas da Conscienciologia", "http://assipec.org/"))
        saberMaisArray.add(SaberMais("ASSIPI", "Associação Internacional de Parapsiquismo Interassistencial", "http://www.assipi.com/"))
        saberMaisArray.add(SaberMais("CEAEC", "Centro de Altos Estudos da Conscienciologia", "http://ceaec.org.br/index.php/site/1"))
        saberMaisArray.add(SaberMais("Comunicons", "Associação Internacional de Comunicação Conscienciológica", "http://www.comunicons.org.br/"))
        saberMaisArray.add(SaberMais("CONSCIUS", "Associação Internacional de Conscienciometria Interassistencial", "http://www.conscius.org.br/"))
        saberMaisArray.add(SaberMais("Consecutivus", "Associação Internacional de Pesquisas Seriexológicas e Holobiográficas", "http://www.consecutivus.com.br/pt/"))
        saberMaisArray.add(SaberMais("ECTOLAB", "Associação Internacional de Pesquisa Laboratorial de Ectoplasmia e Paracirurgia", "http://www.ectolab.org"))
        saberMaisArray.add(SaberMais("ENCYCLOSSAPIENS", "Associação Internacional de Enciclopediologia Conscienciológica", "https://www.facebook.com/encyclossapiens/"))
        saberMaisArray.add(SaberMais("EVOLUCIN", "Associação Internacional de Conscienciologia para a Infância", "http://www.evolucin.com.br/"))
        saberMaisArray.add(SaberMais("IIPC", "Instituto Internacional de Projeciologia e Conscienciologia", "http://www.iipc.org"))
        saberMaisArray.add(SaberMais("INTERCAMPI", "Associação Internacional dos Campi de Pesquisas da Conscienciologia", "http://intercampi.org/"))
        saberMaisArray.add(SaberMais("JURISCONS", "Associação Internacional de Paradireitologia", "http://www.conscienciologia.org.br/instituicao/juriscons/"))
        saberMaisArray.add(SaberMais("OIC", "Organização Internacional de Consciencioterapia", "http://www.oic.org.br/"))
        saberMaisArray.add(SaberMais("Reaprendentia", "Associação Internacional de Parapedagogia e Reeducação Consciencial", "http://reaprendentia.org/"))
        saberMaisArray.add(SaberMais("Reconscientia", "Associação Internacional de Pesquisologia para Megaconscientização", "https://www.facebook.com/Reconscientia"))
        saberMaisArray.add(SaberMais("UNICIN", "União das Instituições Consciencioc\u00eantricas Internacionais", "http://www.unicin.org/"))
        saberMaisArray.add(SaberMais("UNIESCON", "União Internacional de Escritores da Conscienciologia", "https://www.facebook.com/uniescon"))
    }

    // Fills the video list with 24 entries. Each one has the same second field and a channel URL.
    private fun preencheArraySaberMaisVideos() {
        // As with the organisation list, clearing makes repeated calls produce the same contents.
        saberMaisArrayVideos.clear()

        // Entries are sorted case-insensitively by their first field. Keep that order when adding
        // channels.
        saberMaisArrayVideos.add(SaberMais("ASSINVÉXIS", "Canal do YouTube", "https://www.youtube.com/user/ASSINVEXIS"))
        saberMaisArrayVideos.add(SaberMais("Calepino Conscienciológico", "Canal do YouTube", "https://www.youtube.com/channel/UC5iHXJctIRVG8_Id_3reweg"))
        saberMaisArrayVideos.add(SaberMais("Campus CEAEC", "Canal do YouTube", "https://www.youtube.com/user/CampusCEAEC"))
        saberMaisArrayVideos.add(SaberMais("Canal de Conscienciometria Interassistencial", "Canal do YouTube", "https://www.youtube.com/user/Consciuschannel"))
        saberMaisArrayVideos.add(SaberMais("Canal de Programação Existencial", "Canal do YouTube", "https://www.youtube.com/user/apexinternacional"))
        saberMaisArrayVideos.add(SaberMais("Canal Reaprendentia", "Canal do YouTube", "https://www.youtube.com/channel/UCgqN2jdfyVtuMkhnFX9nNwA"))
        saberMaisArrayVideos.add(SaberMais("Comunicons Cognópolis Foz", "Canal do YouTube", "https://www.youtube.com/user/ComuniconsVideos"))
        saberMaisArrayVideos.add(SaberMais("Consciência Lúcida X", "Canal do YouTube", "https://www.youtube.com/channel/UCUpUno4XIDD_AULIdIlc1RQ"))
        saberMaisArrayVideos.add(SaberMais("Consciência Lúcida Z", "Canal do YouTube", "https://www.youtube.com/channel/UCm8Eg2RhlziWCmJtZJr027w"))
        saberMaisArrayVideos.add(SaberMais("Consecutivus", "Canal do YouTube", "https://www.youtube.com/user/consecutivus"))
        saberMaisArrayVideos.add(SaberMais("Ectolab", "Canal do YouTube", "https://www.youtube.com/channel/UCGlwoHzl-u1sEe7B6wPsGcA"))
        saberMaisArrayVideos.add(SaberMais("Editares", "Canal do YouTube", "https://www.youtube.com/channel/UCjvtHeRTfaa4G1auYOT9ILw"))
        saberMaisArrayVideos.add(SaberMais("Extraterrestriologia", "Canal do YouTube", "https://www.youtube.com/channel/UC2kc0xThPh1_NlNMABSGCTg"))
        saberMaisArrayVideos.add(SaberMais("IIPC", "Canal do YouTube", "https://www.youtube.com/user/iipcweb"))
        saberMaisArrayVideos.add(SaberMais("Infotares", "Canal do YouTube", "https://www.youtube.com/user/infotares"))
        saberMaisArrayVideos.add(SaberMais("Liderologia", "Canal do YouTube", "https://www.youtube.com/channel/UCb4tzOnTFWlAMoyrAYEwGDw"))
        saberMaisArrayVideos.add(SaberMais("Nanci Trivellato", "Canal do YouTube", "https://www.youtube.com/channel/UCTcyC_7SnQ75tlH4S3urwqQ"))
        saberMaisArrayVideos.add(SaberMais("OIC", "Canal do YouTube", "https://www.youtube.com/user/Consciencioterapia"))
        saberMaisArrayVideos.add(SaberMais("Paradireitologia", "Canal do YouTube", "https://www.youtube.com/user/paradireitologia"))
        saberMaisArrayVideos.add(SaberMais("Parapedagoria", "Canal do YouTube", "https://www.youtube.com/user/parapedagogia"))
        saberMaisArrayVideos.add(SaberMais("Parapsiquismo Interassistencial", "Canal do YouTube", "https://www.youtube.com/channel/UCDfvPQT5I4KTCVikIG8O6UQ"))
        saberMaisArrayVideos.add(SaberMais("Tertuliarium", "Canal do YouTube", "https://www.youtube.com/channel/UCFllSbD0-d6gnhQa1htGnJA"))
        saberMaisArrayVideos.add(SaberMais("TV Cognópolis", "Canal do YouTube", "https://www.youtube.com/channel/UCXSRqEzswR8Vb0J56wHwuGA"))
        saberMaisArrayVideos.add(SaberMais("ViaCons Filmes", "Canal do YouTube", "https://www.youtube.com/user/ViaConsFilms"))
    }
}
