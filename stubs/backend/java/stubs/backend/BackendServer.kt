// Stand-in for the app's backend server: a small in-memory HTTP server (OkHttp MockWebServer on loopback) that
// answers every endpoint the app calls from seed.json plus what the app sends, and serves the pictures that the
// seed names from the media/ folder beside it; used by the tests and by the README's start command.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class User(val id: Long, var name: String, var email: String, var password: String, var school: String,
           var phone: String, var countryCode: String, var classesId: Int, var gender: Int?,
           var providerId: String, var provider: String, var photo: String, var active: Boolean = true)

/** One graded answer; answers are the picked indices ([-1] arrives as an empty list). */
class Result(val id: Int, val usersId: Long, val subjectsId: Long, val type: String, val questionsId: Int,
             val answers: List<Int>, val right: Boolean)

class Exam(val id: Long, val usersId: Long, val subjectsId: Long, val time: Int, val questionsNumber: Int,
           val resultIds: List<Int>, val right: Int, val wrong: Int, val createdAt: Date = Date())

class Report(val name: String, val email: String, val phone: String, val message: String, val type: Int)

/** Seed data plus everything the app sent. The server handles each request while holding this object's lock. */
class State(val seed: JsonObject) {
    val users = mutableListOf<User>()
    val results = mutableListOf<Result>()
    val exams = mutableListOf<Exam>()
    val reports = mutableListOf<Report>()
    /** Uploaded photos by file name, served at <base>photos/<name>. */
    val photos = mutableMapOf<String, ByteArray>()

    fun list(name: String): List<JsonObject> = seed.getAsJsonArray(name).map { it.asJsonObject }
    fun find(name: String, id: Long?): JsonObject? = list(name).firstOrNull { it.get("id").asLong == id }
    fun user(id: Long?): User? = users.firstOrNull { it.id == id }
    fun questions(subject: JsonObject): List<JsonObject> = subject.getAsJsonArray("questions").map { it.asJsonObject }
}

class BackendServer {
    val state = State(Gson().fromJson(
        BackendServer::class.java.getResource("/stubs/backend/seed.json")!!.readText(), JsonObject::class.java))
    private val server = MockWebServer()
    /** The base URL the app calls, such as http://127.0.0.1:PORT/api/; "{base}" in the seed becomes it. */
    var base = ""
        private set

    fun start(): String {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(state) { handle(request) }
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        base = "http://127.0.0.1:${server.port}/api/"
        return base
    }

    fun shutdown() = server.shutdown()

    private fun handle(r: RecordedRequest): MockResponse {
        val path = r.requestUrl.encodedPath().removePrefix("/api/")
        if (r.method == "GET" && path.startsWith("photos/")) {
            val bytes = state.photos[path.removePrefix("photos/")] ?: return MockResponse().setResponseCode(404)
            return MockResponse().setBody(Buffer().write(bytes))
        }
        if (r.method == "GET" && path.startsWith("media/")) {
            val file = BackendServer::class.java.getResource("/stubs/backend/$path") ?: return MockResponse().setResponseCode(404)
            return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(file.readBytes()))
        }
        if (r.method != "POST") return MockResponse().setResponseCode(404)
        val q = Req(r)
        val out: JsonElement = when (path) {
            "signUp" -> signUp(q)
            "login" -> login(q)
            "socialLogin" -> socialLogin(q)
            "forgotPassword" -> forgotPassword(q)
            "updateProfile" -> updateProfile(q)
            "uploadProfilePhoto" -> uploadProfilePhoto(q)
            "deactivateAccount" -> deactivateAccount(q)
            "profile" -> state.user(q.s("id").toLongOrNull())?.let { obj("code" to 1, "data" to userJson(it)) }
                ?: obj("code" to 0, "msg" to "المستخدم غير موجود")
            "countries" -> obj("code" to 1, "data" to state.list("countries"))
            "stages" -> obj("code" to 1, "data" to state.list("stages").filter { it.get("countries_id").asString == q.s("countries_id") }
                .map { obj("id" to it.get("id"), "name" to it.get("name")) })
            "classes" -> obj("code" to 1, "data" to state.list("classes").filter { it.get("stages_id").asString == q.s("stages_id") }
                .map { obj("id" to it.get("id"), "name" to it.get("name"), "img" to it.get("img"), "description" to it.get("description")) })
            "subjects" -> obj("code" to 1, "data" to state.list("subjects").filter { it.get("classes_id").asString == q.s("classes_id") }
                .map { subjectJson(it) })
            "getLessonBySubject" -> state.find("subjects", q.s("id").toLongOrNull())
                ?.let { s -> obj("code" to 1, "data" to s.getAsJsonArray("lessons").map { obj("lesson" to it) }) }
                ?: obj("code" to 0, "data" to emptyList<Any>())
            "test-info" -> testInfo(q)
            "questions" -> obj("code" to 1, "data" to obj("questions" to lessonQuestions(q).take(q.s("question_count").toIntOrNull() ?: 0)))
            "answerQuestion" -> answerQuestion(q)
            "addExam" -> addExam(q)
            "examReport" -> state.exams.firstOrNull { it.id == q.s("exams_id").toLongOrNull() }?.let { report(it) }
                ?: obj("code" to 0, "msg" to "لا يوجد تقرير لهذا الاختبار")
            "exams" -> exams(q)
            "topResult" -> topResult()
            "videos" -> state.find("subjects", q.s("subject_id").toLongOrNull()).let { s ->
                obj("code" to 1, "data" to (s?.getAsJsonArray("videos")?.map { v -> v.asJsonObject.deepCopy().also { it.add("subjects_name", s.get("name")) } } ?: emptyList<Any>()))
            }
            "reportProblem" -> {
                state.reports.add(Report(q.s("name"), q.s("email"), q.s("phone"), q.s("message"), q.s("type").toIntOrNull() ?: 0))
                obj("code" to 1, "msg" to "تم إرسال رسالتك بنجاح")
            }
            "help" -> obj("about" to state.seed.get("about"), "terms" to state.seed.get("terms"))
            "faq" -> state.seed.getAsJsonArray("faq").let { obj("code" to if (it.size() > 0) 1 else 0, "faq" to it) }
            else -> return MockResponse().setResponseCode(404)
        }
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
            .setBody(out.toString().replace("{base}", base))
    }

    private fun signUp(q: Req): JsonObject {
        val email = q.s("email").trim()
        if (state.users.any { it.email.equals(email, true) }) return emailTaken()
        val classId = q.s("classes_id").toIntOrNull()
        if (state.find("classes", classId?.toLong()) == null) return obj("code" to 0, "msg" to "الصف الدراسي غير موجود")
        val u = User((state.users.maxOfOrNull { it.id } ?: 0) + 1, q.s("name"), email, q.s("password"), q.s("school"),
            q.s("phone"), q.s("countryCode"), classId!!, q.s("gender").toIntOrNull(), q.s("provider_id"), q.s("provider"), q.s("img"))
        state.users.add(u)
        return obj("code" to 1, "msg" to "تم إنشاء الحساب بنجاح", "data" to userJson(u))
    }

    private fun login(q: Req): JsonObject {
        val u = state.users.firstOrNull { it.email.equals(q.s("email").trim(), true) }
        return when {
            u == null || u.password != q.s("password") -> obj("id" to 0, "msg" to "البريد الإلكتروني أو كلمة المرور غير صحيحة")
            !u.active -> obj("id" to 0, "msg" to "تم إيقاف هذا الحساب")
            else -> userJson(u).also { it.addProperty("msg", "تم تسجيل الدخول بنجاح") }
        }
    }

    private fun socialLogin(q: Req): JsonObject {
        val u = state.users.firstOrNull { it.active && it.providerId.isNotEmpty() && it.providerId == q.s("provider_id") && it.provider == q.s("provider") }
            ?: return obj("code" to 0, "msg" to "هذا الحساب غير مسجل")
        return obj("code" to 1, "msg" to "تم تسجيل الدخول بنجاح", "data" to userJson(u))
    }

    private fun forgotPassword(q: Req): JsonObject =
        if (state.users.any { it.active && it.email.equals(q.s("email").trim(), true) })
            obj("code" to 1, "msg" to "تم إرسال رابط استعادة كلمة المرور إلى بريدك الإلكتروني")
        else obj("code" to 0, "msg" to "البريد الإلكتروني غير مسجل")

    private fun updateProfile(q: Req): JsonObject {
        val u = state.user(q.s("id").toLongOrNull())?.takeIf { it.active } ?: return obj("code" to 0, "msg" to "المستخدم غير موجود")
        val email = q.s("email").trim()
        if (state.users.any { it.id != u.id && it.email.equals(email, true) }) return emailTaken()
        val classId = q.s("classes_id").toIntOrNull()
        if (state.find("classes", classId?.toLong()) == null) return obj("code" to 0, "msg" to "الصف الدراسي غير موجود")
        u.name = q.s("name"); u.email = email; u.school = q.s("school"); u.phone = q.s("phone")
        u.countryCode = q.s("countryCode"); u.classesId = classId!!
        q.s("gender").toIntOrNull()?.let { u.gender = it }
        if (q.s("password").isNotEmpty()) u.password = q.s("password")
        if (q.s("provider_id").isNotEmpty()) u.providerId = q.s("provider_id")
        if (q.s("provider").isNotEmpty()) u.provider = q.s("provider")
        return obj("code" to 1, "msg" to "تم تعديل البيانات بنجاح", "data" to userJson(u))
    }

    private fun uploadProfilePhoto(q: Req): JsonObject {
        val u = state.user(q.s("id").toLongOrNull())
        val bytes = q.file
        if (u == null || bytes == null) return obj("code" to 0, "msg" to "تعذر رفع الصورة")
        val name = "${u.id}-${state.photos.size + 1}.${q.fileName.substringAfterLast('.', "jpg")}"
        state.photos[name] = bytes
        u.photo = base + "photos/" + name
        return obj("code" to 1, "msg" to "تم تحديث الصورة بنجاح", "photo" to u.photo)
    }

    private fun deactivateAccount(q: Req): JsonObject {
        val u = state.user(q.s("users_id").toLongOrNull())
        if (u == null || !u.active || u.password != q.s("password")) return obj("code" to 0, "msg" to "كلمة المرور غير صحيحة")
        u.active = false
        return obj("code" to 1, "msg" to "تم إيقاف الحساب")
    }

    private fun lessonQuestions(q: Req): List<JsonObject> {
        val s = state.find("subjects", q.s("subject_id").toLongOrNull()) ?: return emptyList()
        val lessons = q.list("lessons[]")
        return state.questions(s).filter { it.get("lesson").asString in lessons }
    }

    private fun testInfo(q: Req): JsonObject {
        val s = state.find("subjects", q.s("subject_id").toLongOrNull()) ?: return obj("code" to 0, "msg" to "المادة غير موجودة")
        val type = if (q.s("type") == "exam") "exam" else "training"
        val count = minOf(s.get("${type}_question").asInt, lessonQuestions(q).size)
        return obj("code" to 1, "data" to obj("questions_count" to count, "minutes" to s.get("${type}_time").asInt))
    }

    private fun answerQuestion(q: Req): JsonObject {
        val u = state.user(q.s("users_id").toLongOrNull()) ?: return obj("code" to 0, "msg" to "المستخدم غير موجود")
        val subjectId = q.s("subjects_id").toLongOrNull() ?: 0
        val answers = q.list("answers[]")
        val all = state.list("subjects").flatMap { state.questions(it) }
        val ids = q.list("questions_ids[]").mapIndexed { i, qid ->
            val picked = answers.getOrElse(i) { "" }.trim('[', ']', ' ').split(",")
                .mapNotNull { it.trim().toIntOrNull() }.filter { it >= 0 }
            val correct = all.firstOrNull { it.get("id").asString == qid }?.getAsJsonArray("correct_answers")?.map { it.asInt }?.toSet()
            val r = Result((state.results.maxOfOrNull { it.id } ?: 0) + 1, u.id, subjectId, q.s("type"),
                qid.toIntOrNull() ?: 0, picked, correct != null && correct == picked.toSet())
            state.results.add(r)
            r.id
        }
        return obj("code" to 1, "msg" to "تم حفظ الإجابات", "data" to obj("results_ids" to ids))
    }

    private fun addExam(q: Req): JsonObject {
        val u = state.user(q.s("users_id").toLongOrNull())
        val ids = q.list("result_ids[]").mapNotNull { it.toIntOrNull() }
        val rs = state.results.filter { it.id in ids && it.usersId == u?.id }
        if (u == null || rs.isEmpty()) return obj("code" to 0, "msg" to "لا توجد إجابات لهذا الاختبار")
        val right = rs.count { it.right }
        val e = Exam((state.exams.maxOfOrNull { it.id } ?: 0) + 1, u.id, rs[0].subjectsId, q.s("time").toIntOrNull() ?: 0,
            q.s("questions_number").toIntOrNull() ?: rs.size, rs.map { it.id }, right, rs.size - right)
        state.exams.add(e)
        return report(e)
    }

    private fun report(e: Exam) = obj("code" to 1, "exams_id" to e.id, "subject_name" to state.find("subjects", e.subjectsId)?.get("name"),
        "subjects_id" to e.subjectsId, "score" to e.right, "wrong_answers" to e.wrong, "time" to e.time,
        "questions_number" to e.questionsNumber)

    /** Without subjects_id: one total per subject; with it: that subject's exams, newest first. */
    private fun exams(q: Req): JsonObject {
        val subjectId = q.s("subjects_id").toLongOrNull()
        val mine = state.exams.filter { it.usersId == q.s("users_id").toLongOrNull() && (subjectId == null || it.subjectsId == subjectId) }
        val format = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US)
        val data = if (subjectId == null) mine.groupBy { it.subjectsId }.map { (sid, ex) -> examsRow(sid, ex) }
        else mine.mapIndexed { i, e ->
            examsRow(subjectId, listOf(e)).also {
                it.addProperty("exams_id", e.id); it.addProperty("num", "${i + 1}"); it.addProperty("created_at", format.format(e.createdAt))
            }
        }.reversed()
        return obj("code" to 1, "score" to percent(mine.sumOf { it.right }, mine.sumOf { it.questionsNumber }), "data" to data)
    }

    private fun examsRow(subjectId: Long, ex: List<Exam>): JsonObject {
        val s = state.find("subjects", subjectId)
        val right = ex.sumOf { it.right }
        val total = ex.sumOf { it.questionsNumber }
        return obj("subjects_id" to subjectId, "subjects_name" to "${s?.get("name")?.asString} - ${className(s)}",
            "score" to "${percent(right, total)} %", "right_answers" to right, "questions_number" to total,
            "color" to s?.get("color"), "photo" to s?.get("img"))
    }

    private fun topResult(): JsonObject {
        val ranked = state.users.filter { it.active }.map { u -> u to state.exams.filter { it.usersId == u.id } }
            .sortedByDescending { (_, ex) -> ex.sumOf { it.right } }
        return obj("code" to 1, "data" to ranked.map { (u, ex) ->
            obj("users_id" to u.id, "name" to u.name, "photo" to u.photo, "score" to "${ex.sumOf { it.right }}",
                "questions_number" to "${ex.sumOf { it.questionsNumber }}", "wrong_answers" to "${ex.sumOf { it.wrong }}")
        })
    }

    private fun userJson(u: User): JsonObject {
        val cls = state.find("classes", u.classesId.toLong())
        val stage = state.find("stages", cls?.get("stages_id")?.asLong)
        val country = state.find("countries", stage?.get("countries_id")?.asLong)
        val ex = state.exams.filter { it.usersId == u.id }
        val right = ex.sumOf { it.right }
        return obj("id" to u.id, "name" to u.name, "email" to u.email, "school" to u.school, "phone" to u.phone,
            "countryCode" to u.countryCode, "gender" to u.gender, "photo" to u.photo,
            "score" to "${percent(right, ex.sumOf { it.questionsNumber })} %", "right_answers" to right,
            "classes_id" to u.classesId, "class_name" to cls?.get("name"), "stages_id" to stage?.get("id"),
            "stages_name" to stage?.get("name"), "countries_id" to country?.get("id"), "countries_name" to country?.get("name"),
            "flag" to country?.get("flag"), "provider_id" to u.providerId, "provider" to u.provider)
    }

    private fun subjectJson(s: JsonObject) = obj("id" to s.get("id"), "name" to s.get("name"), "img" to s.get("img"),
        "year" to s.get("year"), "class_name" to className(s), "term" to s.get("term"),
        "questions_count" to state.questions(s).size, "exam_time" to s.get("exam_time"), "exam_question" to s.get("exam_question"),
        "training_time" to s.get("training_time"), "training_question" to s.get("training_question"))

    private fun className(s: JsonObject?) = state.find("classes", s?.get("classes_id")?.asLong)?.get("name")?.asString

    private fun emailTaken() = obj("code" to -1, "msg" to "البريد الإلكتروني مستخدم من قبل",
        "error" to obj("email" to listOf("البريد الإلكتروني مستخدم من قبل")))

    private fun percent(right: Int, total: Int) = if (total == 0) 0 else Math.round(right * 100.0 / total).toInt()

    private fun obj(vararg p: Pair<String, Any?>) = JsonObject().apply { p.forEach { (k, v) -> add(k, json(v)) } }

    private fun json(v: Any?): JsonElement = when (v) {
        null -> JsonNull.INSTANCE
        is JsonElement -> v
        is Number -> JsonPrimitive(v)
        is Iterable<*> -> JsonArray().apply { v.forEach { add(json(it)) } }
        else -> JsonPrimitive(v.toString())
    }
}

/** A request's fields: query parameters, then form fields or multipart parts (the file part's bytes in file). */
private class Req(r: RecordedRequest) {
    val params = mutableMapOf<String, MutableList<String>>()
    var file: ByteArray? = null
    var fileName = ""

    init {
        val url = r.requestUrl
        url.queryParameterNames().forEach { n -> url.queryParameterValues(n).forEach { add(n, it ?: "") } }
        val type = r.getHeader("Content-Type") ?: ""
        val body = r.body.clone().readByteArray()
        if (type.startsWith("application/x-www-form-urlencoded")) {
            String(body, Charsets.UTF_8).split("&").filter { it.isNotEmpty() }
                .forEach { add(decode(it.substringBefore("=")), decode(it.substringAfter("=", ""))) }
        } else if (type.startsWith("multipart/")) {
            String(body, Charsets.ISO_8859_1).split("--" + type.substringAfter("boundary=").trim('"')).forEach { part ->
                val head = part.substringBefore("\r\n\r\n")
                val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
                val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                if (fileName != null) {
                    file = content
                    this.fileName = fileName
                } else add(name, String(content, Charsets.UTF_8).trim().trim('"'))
            }
        }
    }

    private fun add(name: String, value: String) {
        params.getOrPut(name) { mutableListOf() }.add(value)
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    fun s(name: String) = params[name]?.firstOrNull() ?: ""
    fun list(name: String): List<String> = params[name].orEmpty()
}
