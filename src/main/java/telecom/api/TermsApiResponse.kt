package telecom.api

/**
 * The error body the terms server sends with a failed request.
 */
data class TermsApiResponse(
    val status: Int,
    val message: String,
    val errors: List<String>
)
