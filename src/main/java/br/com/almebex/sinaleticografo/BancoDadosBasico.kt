/*
 * Seeds a Firestore database with shared reference vocabularies: places, sensations, body parts
 * and directions, energy centres, emotional states, hypotheses and categories. Each add method
 * takes the Firestore instance to write to and walks a hardcoded list of Portuguese terms. It
 * turns every term into one map tagged with the shared public owner id and sends it to its own
 * collection, where Firestore assigns the document id. Writes are asynchronous, so a method
 * returns once every write is queued, and the outcome of each write is reported only to Logcat
 * through its listeners. The methods share no state except the tag and the public owner id, so
 * they can run in any order, but each run adds a fresh copy of every entry. A member date
 * formatter and a current-time helper sit alongside, independent of the seeding methods.
 */
package br.com.almebex.sinaleticografo

import android.util.Log
import com.google.firebase.firestore.FirebaseFirestore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Holds no per-call state: the seeding methods read only TAG and PUBLIC_USER_ID, and each one
 * receives its target database as a parameter, so one instance can seed any FirebaseFirestore
 * passed in.
 */
class BancoDadosBasico {

    /**
     * Logcat tag for every success and failure line below. Filtering Logcat on it shows one line
     * per seeded document, for example 402 lines after addPsicossomas succeeds.
     */
    val TAG = "dbBase"

    /**
     * Written into the user_id field of every seeded document, marking the entries as shared
     * rather than owned by one user. It is a String, unlike the Int userId below, so any query
     * that matches on user_id must compare against this exact text.
     */
    val PUBLIC_USER_ID = "public"

    /**
     * Resolved when the object is constructed, so the default Firebase app must already be
     * initialized by then, or getInstance throws IllegalStateException. Inside the add methods,
     * their own db parameter shadows this field, so a caller who wants this instance must pass it
     * explicitly.
     */
    var db = FirebaseFirestore.getInstance()

    private fun criarBancoDeDados(db: FirebaseFirestore) {

    }

    var userId = 0 // ID do usuário
    var userEmail = "" // E-mail

    /**
     * Writes both place vocabularies into the local collection and tags each entry with area
     * interna or externa, so readers can split one collection into two lists. With 17 interior and
     * 25 exterior terms, one call queues 42 add requests. Nothing checks for existing documents,
     * so calling it twice leaves 84 place documents with repeated names.
     */
    fun addLocais(db: FirebaseFirestore) {

        // Interior places. List order is not stored, since each document holds only the owner, the
        // name and the area.
        val localListaInterna = arrayListOf(
            "alpendre",
            "área de serviço",
            "calçada",
            "copa (casa)",
            "corredor",
            "cozinha",
            "despensa",
            "edícula",
            "garagem",
            "laje",
            "portaria",
            "quarto",
            "sala de estar",
            "sala de jantar",
            "terraço",
            "varanda",
            "vestíbulo"
        )

        // Each iteration issues its own add without waiting for the previous one, so all the
        // writes are in flight together and may complete in any order.
        localListaInterna.forEach {

            // These keys are the schema that readers depend on: user_id, nome and area, with area
            // spelled exactly interna.
            val local = hashMapOf(
                "user_id" to PUBLIC_USER_ID,
                "nome" to it,
                "area" to "interna"
            )

            // Adiciona o item à coleção
            db.collection("local")
                .add(local)
                .addOnSuccessListener { documentReference ->
                    Log.d(TAG, "Local Interna DocumentSnapshot added with ID: ${documentReference.id}")
                }
                .addOnFailureListener { e ->
                    Log.w(TAG, "Error adding Local Interna document", e)
                }

        }

        // Exterior places, stored in the same collection as the interior list and told apart only
        // by the area value externa.
        val localListaExterna = arrayListOf(
            "banco",
            "campo",
            "casa",
            "casa de amigo (a)",
            "casa de familiar",
            "correios",
            "curso",
            "escola",
            "escritório",
            "estrada",
            "faculdade",
            "farmácia",
            "fazenda",
            "hospital",
            "loja",
            "lotérica",
            "mercado",
            "órgão público",
            "posto de gasolina",
            "praça",
            "restaurante",
            "rua",
            "shopping",
            "trabalho",
            "instituição conscienciocêntrica"
        )

        // Same write pattern as the interior loop. A failure on one term is logged and does not
        // stop the others, because each add has its own listeners.
        localListaExterna.forEach {

            // Same shape as the interior map except for area, so a query on area equal to externa
            // returns exactly these 25 terms from one run of this method.
            val local = hashMapOf(
                "user_id" to PUBLIC_USER_ID,
                "nome" to it,
                "area" to "externa"
            )

            // Adiciona o item à coleção
            db.collection("local")
                .add(local)
                .addOnSuccessListener { documentReference ->
                    Log.d(TAG, "Local Externa DocumentSnapshot added with ID: ${documentReference.id}")
                }
                .addOnFailureListener { e ->
                    Log.w(TAG, "Error adding Local Externa document", e)
                }

        }


    }

    /**
     * Seeds the sinal collection with one document per sensation term, each holding only user_id
     * and nome. Some terms, such as angústia and euforia, also appear in addPsicossomas, but the
     * two lists go to different collections and so never meet. Within this collection, each call
     * still adds a new copy of all 151 terms.
     */
    fun addSinais(db: FirebaseFirestore) {

        // The list is alphabetical, but Firestore assigns random document ids, so reading the
        // collection back in id order does not restore this order. Sort on nome where order
        // matters.
        val sinalLista = arrayListOf(
            "absorção de energias conscienciais",
            "aceleração da digestão",
            "acumulação de energias conscienciais",
            "afluxo de corrente de ar no ambiente",
            "alterações da respiração",
            "alterações de temperatura",
            "alucinações olfativas",
            "angústia",
            "ansiedade",
            "ar frio",
            "aragem refrescante",
            "ardência",
            "arrepio",
            "assimilações simpáticas",
            "assincronização com agentes externos",
            "audição de síbilo, silvo ou assobio em torno de si",
            "aumento da diurese",
            "aumento da sudorese",
            "autoconfiança",
            "balonamento",
            "banho energético",
            "bem-estar",
            "bloqueio de fluxos energéticos externos",
            "bocejos desintoxicantes",
            "calafrio",
            "calor",
            "chuveiro de forças indefinidas",
            "circulação de energias conscienciais",
            "clarividência viajora",
            "coceiras",
            "compensações energéticas",
            "contrações musculares",
            "crepitação",
            "decolagem",
            "desacoplamentos áuricos",
            "descoincidência vígil",
            "desintoxicação energética",
            "devaneio negativo",
            "disposição positiva",
            "dormências",
            "ectoplasmia",
            "efeitos físicos",
            "eletricidade interna",
            "eletricidade aliviadora",
            "eliminação da repleção gástrica",
            "elongação",
            "emoção forte",
            "emotividade estranha a si mesmo",
            "energização",
            "entorpecimento",
            "eriçamento de pelos",
            "espraiamento dos fluxos energéticos (dispersão)",
            "estado de contemplação",
            "estado de graça",
            "estado vibracional",
            "esticamento",
            "estímulo",
            "estremecimentos irresistíveis",
            "esvaimento",
            "euforia",
            "exaustão física",
            "expansão",
            "êxtase",
            "exteriorização de energias conscienciais",
            "exteriorizações energéticas intrafísicas",
            "ferroadas",
            "fluidos que trazem a saída de algum peso das costas",
            "fluidos que trazem intenso desafogo",
            "fluxos magnéticos intermitentes",
            "fluxos magnéticos pacificadores",
            "fogo íntimo potencializador com ardores fugazes",
            "força de impulsão do fluxo energético (velocidade)",
            "forças nervosas invasoras de agente externo e desconhecido",
            "formigamentos",
            "frequência ou pulsação cadenciada do fluxo de energias conscienciais (ritmo)",
            "frio",
            "ideias de tristeza, melancolia, pessimismo",
            "impressão de presença próxima",
            "impulsos exteriores",
            "intensificação do volume do fluxo de energias conscienciais",
            "interferências externas intrusivas",
            "irritação",
            "jatos de descarga de energias conscienciais (intermitência)",
            "lacrimejamento",
            "langor agradável",
            "latejamento",
            "mal-estar repentino",
            "miniprojeção",
            "mioclonias",
            "monoideísmo",
            "movimentos involuntários",
            "névoas na visão",
            "normalização da assimilação de energias imanentes e dos níveis de energias conscienciais",
            "obnubiliação consciencial",
            "odores",
            "ondas contínuas",
            "ondas geladas suaves",
            "ondas intermitentes",
            "ondas quentes reconfortantes",
            "opressão",
            "palpitação",
            "percepção de aumento do brilho da luz do ambiente",
            "percepção de iluminação difusa e brilhante",
            "percepção de presenças extrafísicas",
            "percepção distorcida do ambiente",
            "percepção do sentido, percurso e destino dos fluxos energéticos (direcionamento de energias conscienciais)",
            "perda da sensação táctil de solidez nos objetos físicos",
            "peso",
            "plenitude",
            "predisposição à instalação do estado vibracional (EV)",
            "pressão",
            "prurido",
            "pulsação",
            "puxamento pelo abdômen",
            "recordações fantasmas, de coisas não vivenciadas nesta existência",
            "redução do volume do fluxo de energias conscienciais",
            "reflexão sobre ideias avançadas",
            "reverberação",
            "rubor",
            "sensação de 'caminhar no vazio'",
            "sensação de 'quatro mãos'",
            "sensação de acoplamento com aparelhos",
            "sensação de aumento do soma",
            "sensação de ausência de peso corporal",
            "sensação de desmaterialização",
            "sensação de diminuição do soma",
            "sensação de espaço expandido",
            "sensação de estar outra pessoa dentro de si mesmo",
            "sensação de flutuação geral",
            "sensação de força vigorosa",
            "sensação de leveza",
            "sensação de possuir 2 corpos",
            "sensação do corpo ser uma grande chama",
            "sensação prazerosa de relaxe",
            "sensações de abordagem mental",
            "serenidade alerta",
            "sincronização com agentes externos",
            "sincronização dos fluxos energéticos com a respiração",
            "sincronização dos fluxos energéticos com os batimentos cardíacos",
            "sonolência",
            "sons externos ao holossoma e não físicos",
            "sons intracranianos",
            "taquicardia",
            "toque",
            "transmissões ectoplásmicas extrafísicas",
            "tremor",
            "tremores involuntários",
            "uniformidade do fluxo de energias conscienciais de ação contínua (homogeneização)",
            "vacilações efêmeras nas atividades",
            "varreduras de algo consistente",
            "ventos frios",
        )

        // add returns a Task immediately and the listeners run later, after this method has
        // returned, so the caller cannot tell from the return whether any write succeeded.
        sinalLista.forEach {

            // No extra classifier field here, unlike local and soma, so every sinal document has
            // exactly two fields.
            val sinal = hashMapOf(
                "user_id" to PUBLIC_USER_ID,
                "nome" to it
            )

            // Adiciona o item à coleção
            db.collection("sinal")
                .add(sinal)
                .addOnSuccessListener { documentReference ->
                    Log.d(TAG, "Sinal DocumentSnapshot added with ID: ${documentReference.id}")
                }
                .addOnFailureListener { e ->
                    Log.w(TAG, "Error adding Sinal document", e)
                }

        }

    }

    /**
     * Writes two kinds of entries into the soma collection: body parts with classe partes and
     * directions with classe direcao. Readers separate them by that field, so the unaccented
     * spelling direcao must match exactly. One call queues 56 + 6 = 62 writes.
     */
    fun addSomas(db: FirebaseFirestore) {

        // Body-part terms are stored exactly as written here, so a lookup by nome has to use the
        // same spelling.
        val somaParteLista = arrayListOf(
            "antebraço",
            "ânus",
            "articulações",
            "axila",
            "barba",
            "barriga",
            "batata da perna",
            "bigode",
            "boca",
            "braço",
            "buchecha",
            "cabeça",
            "cabelos",
            "calcanhar",
            "canela",
            "cílio",
            "cintura",
            "cocha",
            "coração",
            "costas",
            "couro cabeludo",
            "dedos",
            "dentes",
            "estômago",
            "fígado",
            "garganta",
            "intestino",
            "joelho",
            "língua",
            "maçã do rosto",
            "mão",
            "nádegas",
            "nariz",
            "nervos",
            "nuca",
            "olho",
            "ombro",
            "orelha",
            "órgão genital",
            "ossos",
            "ouvido",
            "palma",
            "pé",
            "pele",
            "pélvis",
            "perna",
            "pescoço",
            "pulmão",
            "pulso",
            "queixo",
            "rim",
            "rosto",
            "seio",
            "testa",
            "tórax",
            "umbigo",
        )

        // Iterates the 56 body parts and queues one independent add for each.
        somaParteLista.forEach {

            // Tags the entry as a part. The same collection also receives the direction entries
            // below, which differ only in classe.
            val somaParte = hashMapOf(
                "user_id" to PUBLIC_USER_ID,
                "nome" to it,
                "classe" to "partes"
            )

            // Adiciona o item à coleção
            db.collection("soma")
                .add(somaParte)
                .addOnSuccessListener { documentReference ->
                    Log.d(TAG, "Soma Partes DocumentSnapshot added with ID: ${documentReference.id}")
                }
                .addOnFailureListener { e ->
                    Log.w(TAG, "Error adding Soma Partes document", e)
                }

        }

        // Six direction words, stored in the same soma collection as the parts, each as its own
        // document rather than as a field on a part.
        val somaDirecaoLista = arrayListOf(
            "esquerda(o)",
            "direita(o)",
            "frente",
            "trás",
            "acima",
            "abaixo",
        )

        // Same pattern as the parts loop, and each of the six writes succeeds or fails on its own.
        somaDirecaoLista.forEach {

            // classe direcao marks these six entries, so a query on classe equal to partes never
            // returns them.
            val somaDirecao = hashMapOf(
                "user_id" to PUBLIC_USER_ID,
                "nome" to it,
                "classe" to "direcao"
            )

            // Adiciona o item à coleção
            db.collection("soma")
                .add(somaDirecao)
                .addOnSuccessListener { documentReference ->
                    Log.d(TAG, "Soma Direcao DocumentSnapshot added with ID: ${documentReference.id}")
                }
                .addOnFailureListener { e ->
                    Log.w(TAG, "Error adding Soma Direcao document", e)
                }

        }

    }

    /**
     * Seeds the energossoma collection with ten documents, one per listed term, each holding only
     * user_id and nome.
     */
    fun addEnergossomas(db: FirebaseFirestore) {

        // Ten terms, and each becomes exactly one document, including the plural-named ones at the
        // end.
        val energossomaLista = arrayListOf(
            "coronochacra",
            "frontochacra",
            "laringochacra",
            "nucochacra",
            "cardiochacra",
            "esplenicochacra",
            "umbilicochacra",
            "sexochacra",
            "palmochacras",
            "plantochacras"
        )

        energossomaLista.forEach {

            // The trailing comma is valid Kotlin and adds no field, so this map has the same two
            // keys as sinal.
            val energossoma = hashMapOf(
                "user_id" to PUBLIC_USER_ID,
                "nome" to it,
            )

            // Adiciona o item à coleção
            db.collection("energossoma")
                .add(energossoma)
                .addOnSuccessListener { documentReference ->
                    Log.d(TAG, "Energossoma DocumentSnapshot added with ID: ${documentReference.id}")
                }
                .addOnFailureListener { e ->
                    Log.w(TAG, "Error adding Energossoma document", e)
                }

        }

    }

    /**
     * Seeds the psicossoma collection with one document per emotional or mental state term, each
     * holding only user_id and nome. At 402 terms this is the largest batch in the class, so one
     * call queues 402 concurrent writes and, when they succeed, 402 debug log lines.
     */
    fun addPsicossomas(db: FirebaseFirestore) {

        // Some entries keep older spellings, such as conseqüência and tranqüilidade, and are
        // stored as written, so a search by nome must use the same form.
        val psicossomaLista = arrayListOf(
            "abalo",
            "abatimento",
            "aceitação",
            "adaptação",
            "adoração",
            "afeição",
            "afetividade",
            "afirmação",
            "agitação",
            "agonia",
            "agressividade",
            "ajustamento",
            "alegria",
            "alienação",
            "amargura",
            "ambição",
            "amor",
            "angústia",
            "ânimo",
            "ansiedade",
            "antipatia",
            "apatia",
            "apego",
            "apoio",
            "apreensão",
            "ardor",
            "arrependimento",
            "arrogância",
            "atenção",
            "atração",
            "ausência",
            "autismo",
            "autoritarismo",
            "avareza",
            "aversão",
            "avidez",
            "beleza",
            "boa-intenção",
            "bom-humor",
            "bondade",
            "bravura",
            "brilhantismo",
            "brio",
            "calma",
            "capacidade",
            "carência",
            "caridade",
            "carinho",
            "carisma",
            "castidade",
            "catalepsia",
            "cegueira",
            "celeridade",
            "centrado",
            "chateação",
            "ciúme",
            "civilização",
            "civismo",
            "clareza",
            "coerência",
            "cólera",
            "comoção",
            "compadecimento",
            "compaixão",
            "companheirismo",
            "competitividade",
            "complacência",
            "compreensão",
            "comprometimento",
            "compulsão",
            "concentração",
            "conciliação",
            "confiança",
            "conflito",
            "conformismo",
            "confusão",
            "congruência",
            "consciência",
            "conseqüência",
            "consolação",
            "constrangimento",
            "contentamento",
            "convicção",
            "coragem",
            "cordialidade",
            "covardia",
            "credulidade",
            "crença",
            "criatividade",
            "culpa",
            "cumplicidade",
            "curiosidade",
            "curtição",
            "decepção",
            "decisão",
            "delicadeza",
            "dengo",
            "dependência",
            "depressão",
            "derrota",
            "desafeição",
            "desajeitamento",
            "desamparo",
            "desânimo",
            "desapego",
            "desapontamento",
            "desconfiança",
            "desconsolação",
            "descontração",
            "descrença",
            "desejo",
            "desencanto",
            "desesperança",
            "desespero",
            "desestruturação",
            "desgaste",
            "desgosto",
            "desgraça",
            "desilusão",
            "desinibição",
            "desintegração",
            "desinteresse",
            "desligamento",
            "deslumbramento",
            "desonestidade",
            "desorientação",
            "desprazer",
            "desprezo",
            "desrespeito",
            "desunião",
            "determinação",
            "devaneio",
            "dignidade",
            "dilema",
            "diletantismo",
            "discórdia",
            "discriminação",
            "dispersão",
            "disponibilidade",
            "disposição",
            "dissimulação",
            "distanciamento",
            "divagação",
            "divisão",
            "dó",
            "docilidade",
            "dominação",
            "dor",
            "dúvida",
            "educação",
            "efusão",
            "egoísmo",
            "embaraço",
            "emburramento",
            "empatia",
            "empolgação",
            "encaixe",
            "encantamento",
            "energia",
            "engano",
            "engrandecimento",
            "entusiasmo",
            "equilíbrio",
            "erraticidade",
            "esgotamento",
            "espanto",
            "esperança",
            "espiritualidade",
            "espirituosidade",
            "estabilidade",
            "estarrecimento",
            "estresse",
            "estruturação",
            "estupor",
            "euforia",
            "exaustão",
            "expectativa",
            "explosão",
            "êxtase",
            "falsidade",
            "familiaridade",
            "fanatismo",
            "fascínio",
            "fé",
            "felicidade",
            "ferocidade",
            "fidelidade",
            "fingimento",
            "flacidez",
            "flexibilidade",
            "força",
            "fracasso",
            "fragmentação",
            "franqueza",
            "fraqueza",
            "frieza",
            "frivolidade",
            "frustração",
            "fuga",
            "gentileza",
            "graça",
            "gratidão",
            "gula",
            "harmonia",
            "hipocrisia",
            "histeria",
            "honestidade",
            "honra",
            "horror",
            "hostilidade",
            "humanidade",
            "humilhação",
            "idealismo",
            "igualdade",
            "iluminação",
            "ilusão",
            "imparcialidade",
            "imperfeição",
            "incapacidade",
            "incoerência",
            "incompatibilidade",
            "incompreensão",
            "incongruência",
            "inconsciência",
            "inconseqüência",
            "inconstância",
            "incredulidade",
            "indecisão",
            "independência",
            "indiferença",
            "inércia",
            "inferioridade",
            "infidelidade",
            "ingenuidade",
            "ingratidão",
            "inibição",
            "iniciativa",
            "injustiça",
            "inocência",
            "inquietação",
            "insatisfação",
            "insegurança",
            "insensatez",
            "insensibilidade",
            "instabilidade",
            "integração",
            "integridade",
            "inteligência",
            "interesse",
            "intimidade",
            "intranqüilidade",
            "intrepidez",
            "intrometimento",
            "inveja",
            "ira",
            "irritação",
            "isolamento",
            "justiça",
            "lástima",
            "leveza",
            "liberdade",
            "libertinagem",
            "liderança",
            "loucura",
            "luto",
            "luxúria",
            "má-intenção",
            "mágoa",
            "mal-humor",
            "maldade",
            "malignidade",
            "maravilhar-se",
            "masoquismo",
            "medo",
            "meiguice",
            "melancolia",
            "mistério",
            "morte",
            "necessidade",
            "negativismo",
            "negligência",
            "nojo",
            "obcecação",
            "obediência",
            "objetividade",
            "obliteração",
            "observação",
            "obstinação",
            "ódio",
            "orgulho",
            "otimismo",
            "ousadia",
            "paciência",
            "paixão",
            "pânico",
            "paralisia",
            "passividade",
            "pavor",
            "paz",
            "pedantismo",
            "pena",
            "perceptividade",
            "perda",
            "perdão",
            "perfeição",
            "perseverança",
            "persistência",
            "perturbação",
            "perversidade",
            "pessimismo",
            "piedade",
            "plasteza",
            "positivo",
            "posse",
            "prazer",
            "preconceito",
            "preguiça",
            "preocupação",
            "pressa",
            "prestatividade",
            "proatividade",
            "prosperidade",
            "prudência",
            "pudor",
            "querer",
            "radiância",
            "raiva",
            "rancor",
            "realização",
            "rebeldia",
            "receptividade",
            "rejeição",
            "remorso",
            "renúncia",
            "repelência",
            "repugnância",
            "reserva",
            "resiliência",
            "respeito",
            "responsabilidade",
            "ressentimento",
            "revanchismo",
            "revide",
            "revolta",
            "rigidez",
            "sabedoria",
            "sadismo",
            "safadeza",
            "sagacidade",
            "sarcasmo",
            "satisfação",
            "saturação",
            "saudade",
            "segurança",
            "sem-graceza",
            "sem-vergonhice",
            "sensatez",
            "sensibilidade",
            "sensualidade",
            "separação",
            "serenidade",
            "servidão",
            "simpatia",
            "sinergia",
            "sofrimento",
            "solidão",
            "solidariedade",
            "sonho",
            "sossego",
            "suavidade",
            "subserviência",
            "sufoco",
            "superioridade",
            "surpresa",
            "tédio",
            "teimosia",
            "temor",
            "tenacidade",
            "ternura",
            "terror",
            "tesão",
            "timidez",
            "tolerância",
            "tranqüilidade",
            "tristeza",
            "união",
            "unificação",
            "urgência",
            "vaidade",
            "valentia",
            "vergonha",
            "vibração",
            "vida",
            "vigor",
            "vingança",
            "virtuosidade",
            "vítima",
            "vitória",
            "vivacidade",
            "volúpia",
            "vontade",
            "vulnerabilidade",
        )

        // Each term is written on its own rather than in a batch. A partial failure therefore
        // leaves some states stored and others missing, and the missing ones show only as warnings
        // in the log.
        psicossomaLista.forEach {

            val psicossoma = hashMapOf(
                "user_id" to PUBLIC_USER_ID,
                "nome" to it,
            )

            // Adiciona o item à coleção
            db.collection("psicossoma")
                .add(psicossoma)
                .addOnSuccessListener { documentReference ->
                    Log.d(TAG, "Psicossoma DocumentSnapshot added with ID: ${documentReference.id}")
                }
                .addOnFailureListener { e ->
                    Log.w(TAG, "Error adding Psicossoma document", e)
                }

        }

    }

    /**
     * Seeds the hipotese collection with 16 documents, one per candidate explanation term, each
     * holding only user_id and nome.
     */
    fun addHiposteses(db: FirebaseFirestore) {

        // Terms are stored as written, including the parenthesised EV abbreviation, so matches on
        // nome must include it.
        val hipotesesLista = arrayListOf(
            "acoplamento aúrico",
            "antes da projeção lúcida",
            "antes de premonição",
            "antes de retrocognição",
            "assimilação simpática",
            "conexão com a procedência extrafísica",
            "contato com as centrais extrafísicas",
            "desassimilição simpática",
            "evocação pensânica",
            "instalação do estado vibracional (EV)",
            "iscagem lúcida",
            "padrão pensânico",
            "presença de amparador extrafísico",
            "presença de assediador extrafísico",
            "presença de consciex enferma",
            "recepção de energias"
        )

        // One independent add per hypothesis. Success and failure are only logged, never returned.
        hipotesesLista.forEach {

            // Same user_id and nome shape as sinal, energossoma, psicossoma and categoria, so one
            // reader can parse all five collections alike.
            val hipotese = hashMapOf(
                "user_id" to PUBLIC_USER_ID,
                "nome" to it,
            )

            // Adiciona o item à coleção
            db.collection("hipotese")
                .add(hipotese)
                .addOnSuccessListener { documentReference ->
                    Log.d(TAG, "Hipotese DocumentSnapshot added with ID: ${documentReference.id}")
                }
                .addOnFailureListener { e ->
                    Log.w(TAG, "Error adding Hipotese document", e)
                }

        }

    }

    /**
     * Seeds the categoria collection with three documents: homeostático, neutro and patológico.
     * Each run adds all three again, so after two calls a list built from this collection shows
     * six entries unless it removes duplicates by nome.
     */
    fun addCategorias(db: FirebaseFirestore) {

        // The smallest vocabulary, and its accented values are stored as they are.
        val categoriaLista = arrayListOf(
            "homeostático",
            "neutro",
            "patológico"
        )

        // Three adds, each with its own success and failure listeners.
        categoriaLista.forEach {

            val categoria = hashMapOf(
                "user_id" to PUBLIC_USER_ID,
                "nome" to it,
            )

            // Adiciona o item à coleção
            db.collection("categoria")
                .add(categoria)
                .addOnSuccessListener { documentReference ->
                    Log.d(TAG, "Categoria DocumentSnapshot added with ID: ${documentReference.id}")
                }
                .addOnFailureListener { e ->
                    Log.w(TAG, "Error adding Categoria document", e)
                }

        }

    }

    /**
     * A member extension, so it can be called only where a BancoDadosBasico is in scope as a
     * receiver, such as inside this class or within with(banco) { }. Its extra parameters keep it
     * from clashing with Date's own no-argument toString. Example: calling it with pattern "HH:mm"
     * on a Date at 14:30 local time returns "14:30".
     */
    fun Date.toString(format: String, locale: Locale = Locale.getDefault()): String {
        // Builds a new SimpleDateFormat on each call, so callers never share its mutable state. An
        // invalid pattern makes this constructor throw IllegalArgumentException. The locale
        // defaults to the device's, which changes month and day names for patterns such as MMMM.
        val formatter = SimpleDateFormat(format, locale)
        // Formats in the device's default time zone, since the formatter's zone is never set.
        return formatter.format(this)
    }

    /**
     * Returns the current instant. The Calendar's zone and locale are dropped, because a Date
     * carries only milliseconds since the epoch, so the result equals Date() taken at the same
     * moment.
     */
    fun getCurrentDateTime(): Date {
        return Calendar.getInstance().time
    }

}
