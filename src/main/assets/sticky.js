// Keeps the header in view and shows the number of the question at the top of the screen.
(function () {
    var header = document.getElementById("header");
    if (!header) {
        return;
    }
    function update() {
        header.classList.toggle("sticky", window.pageYOffset > 0);
        var top = header.offsetHeight;
        var questions = document.querySelectorAll(".question");
        var current = "";
        for (var i = 0; i < questions.length; i++) {
            if (questions[i].style.display !== "none" && questions[i].getBoundingClientRect().bottom > top) {
                current = "Question-" + questions[i].getAttribute("qno");
                break;
            }
        }
        document.getElementById("currentqno").textContent = current;
    }
    window.addEventListener("scroll", update);
    update();
})();
