// Stand-in for the work library's start token (outside code).
package work

class StartToken
